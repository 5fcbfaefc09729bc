package app.bookshelf

import androidx.lifecycle.MutableLiveData
import app.serialization.ObserverCallback
import app.events.ConsumerAdapter
import app.lifecycle.SingleLiveEvent
import app.list.BookItem
import app.list.ListItem
import app.list.MostRecentBookListItem
import app.mapping.MapperAdapter
import app.bookmark.repository.PublicationLoader

/**
 * Exposes the book list, the selected book and the search query to the bookshelf UI.
 */
class BookListViewModel constructor(val repository: PublicationLoader) :
    BookshelfViewModel() {
    override val books = MutableLiveData<List<ListItem>?>()
    override val selectedBook = MutableLiveData<BookItem?>()

    override val pageCounter = SingleLiveEvent<Int>()

    private var query = ""

    /**
     * The field keeps the latest query. The value passed to searchQuery feeds the combined list
     * built in loadBookList.
     */
    override fun setSearchQuery(query: String) {
        this.query = query
        this.searchQuery.c((query))
    }

    /**
     * Starts with an empty query, matching the initial value of query.
     */
    private val searchQuery = G2.a_2<String>().apply {
        this.a.lazySet((""))
    }

    private val disposables = k2.b_2()

    /**
     * Considers only MostRecentBookListItem entries. Returns null when books is unset or holds
     * none.
     */
    override fun findSelectedBook(): BookItem? =
        (this.books.value?.filterIsInstance<MostRecentBookListItem>()
            ?.let { M2.w_2.O(it) } as MostRecentBookListItem?)?.book

    override fun loadBook(book: BookItem) {
        this.disposables.c(
            E2.c_2.a(
                s2.g_2(
                    this.repository.openBook(book).d(F2.a_2.c),
                    j2.a_2.a()
                ).b(BookListCallback(this, 0)),
                M4.a_2.a::d, E2.c_2.c_4

            )
        )
    }

    /**
     * Each call adds two more subscriptions to disposables. Each search query goes through
     * ReaderStateHandler action 0, which calls repository.getBookList.
     */
    override fun loadBookList() {
        this.disposables.c(
            E2.c_2.a(
                repository.getRemoteState(),
                M4.a_2.a::d, E2.c_2.c_4
            )
        )
        // Combines the cached books with the results for the latest search query
        this.disposables.c(
            E2.c_2.c(
                t2.t_2(
                    t2.g_2(
                        i2.f_2.c(
                            repository.getCacheState(),
                            t2.f_2(searchQuery.f(i2.a_2.LATEST))
                                .m(ForwardingListener2(ReaderStateHandler(this, 0), 0)),
                            E2.b_2(E2.a_2.a)
                        ), ReadingErrorReporter(ObserverCallback(this, 1), 0)
                    ),
                    MapperAdapter(
                        ListItemsMapper(this, 0),
                        4
                    )
                ).l(F2.a_2.c).g(j2.a_2.a()),
                M4.a_2.a::d,
                books::setValue, 2
            )
        )
    }

    override fun selectBook(book: BookItem) {
        this.selectedBook.value = book
    }

    override fun toggleBookStatus(book: BookItem) {
        // The favorite flag is flipped on a copy. After updateBook, ActionHandler2 action 0 makes
        // that copy the selected book.
        val updatedBook = book.copy(favorite = book.favorite.not())
        this.disposables.c(
            E2.c_2.a(
                s2.i(
                    this.repository.updateBook(updatedBook),
                    ConsumerAdapter(ActionHandler2(0, this, updatedBook), 2),
                    p2.a_2.c
                ),
                M4.a_2.a::d, E2.c_2.c_4
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        this.disposables.d()
    }
}
