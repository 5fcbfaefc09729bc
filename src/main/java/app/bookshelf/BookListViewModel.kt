/*
 * Keeps the bookshelf list, the selected and opened book and the search result count as LiveData,
 * and runs repository work on the io scheduler with results delivered on the main thread.
 * loadBookList combines the repository's cache state with a search stream: each query pushed
 * through setSearchQuery is switch-mapped, through ForwardingListener2 and ReaderStateHandler code
 * 0, to repository.getBookList, and each combined pair is turned into display rows by toListItems.
 * Open, favourite toggle and delete calls log errors with Timber, and every subscription is held
 * in one CompositeDisposable that is disposed in onCleared.
 */
package app.bookshelf

import androidx.lifecycle.MutableLiveData
import app.lifecycle.SingleLiveEvent
import app.list.BookItem
import app.list.ListItem
import app.list.BookListSearchItem
import app.list.MostRecentBookListItem
import app.list.ProgressItem
import app.list.SectionHeader
import com.telnetro.reader.R
import app.bookmark.repository.ReaderRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.Flowables
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber

class BookListViewModel constructor(val repository: ReaderRepository) :
    BookshelfViewModel() {
    /**
     * Stays null until the first combined emission from loadBookList arrives.
     */
    override val books = MutableLiveData<List<ListItem>?>()
    override val selectedBook = MutableLiveData<BookItem?>()
    override val openedBook = SingleLiveEvent<BookItem>()

    /**
     * Fires only while the query is not blank, carrying the number of books found.
     */
    override val pageCounter = SingleLiveEvent<Int>()

    /**
     * Mirror of the latest query, read by doOnNext and toListItems while they build rows.
     */
    private var query = ""

    override fun setSearchQuery(query: String) {
        // The field is set before onNext, so rows produced for the new query already see it.
        this.query = query
        this.searchQuery.onNext(query)
    }

    /**
     * Starts with an empty query so combineLatest can emit as soon as the cache state arrives; a
     * later subscriber receives the latest query first.
     */
    private val searchQuery = BehaviorSubject.createDefault("")

    private val disposables = CompositeDisposable()

    /**
     * Returns the book of the first MostRecentBookListItem in the current rows, or null when the
     * list has not loaded yet or holds no such row.
     */
    override fun findSelectedBook(): BookItem? =
        (this.books.value?.filterIsInstance<MostRecentBookListItem>()
            ?.firstOrNull())?.book

    /**
     * openedBook is set only after openBook completes, on the main thread; on error it is not set
     * and the error is logged.
     */
    override fun loadBook(book: BookItem) {
        this.disposables.add(
            this.repository.openBook(book).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = Timber.Forest::e, onComplete = { openedBook.value = book })
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun loadBookList() {
        // The remote state stream is subscribed without scheduler operators and its items are
        // ignored; only errors are logged.
        this.disposables.add(
            repository.getRemoteState().subscribeBy(onError = Timber.Forest::e)
        )
        // Combines the cached books with the results for the latest search query
        this.disposables.add(
            Flowables.combineLatest(
                repository.getCacheState(),
                searchQuery.toFlowable(BackpressureStrategy.LATEST)
                    .switchMap(ForwardingListener2(ReaderStateHandler(this, 0), 0)
                        as Function<String, Flowable<List<BookItem>>>)
            ).doOnNext { (_, found) ->
                // The found-count is announced only while a search narrows the list.
                if (query.isNotBlank()) pageCounter.postValue(found.size)
            }.map { (mostRecent, found) -> toListItems(mostRecent, found) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = Timber.Forest::e, onNext = books::setValue)
        )
    }

    /**
     * The rows in display order: the most recent book, the search row, the favourite books and the
     * other books under their section headers, and the message row when no book is listed.
     */
    private fun toListItems(mostRecent: MostRecentBookListItem, found: List<BookItem>): List<ListItem> {
        // Any non-blank query, even one made of spaces only, marks every row as part of a filtered
        // list.
        val filtered = query.isNotBlank()
        // Books are numbered in display order, favourites first.
        val rows = found.sortedByDescending { it.favorite }.mapIndexed { index, book ->
            book.copy(positionInBookList = index, isInFilteredList = filtered)
        }
        // partition keeps the sorted order, so positionInBookList still counts up across both
        // sections.
        val (favorites, others) = rows.partition { it.favorite }
        // The most recent row and the search row are always present, even when nothing is found.
        val items = mutableListOf<ListItem>(mostRecent, BookListSearchItem(query))
        if (favorites.isNotEmpty()) {
            items.add(SectionHeader(SectionHeader.Kind.FAVORITES, R.string.bookshelf_section_favorites))
            items.addAll(favorites)
        }
        if (others.isNotEmpty()) {
            items.add(SectionHeader(SectionHeader.Kind.BOOKS, R.string.bookshelf_section_books))
            items.addAll(others)
        }
        // ProgressItem is added only when no book row exists, such as a search with no match.
        if (rows.isEmpty()) items.add(ProgressItem)
        return items
    }

    override fun selectBook(book: BookItem) {
        this.selectedBook.value = book
    }

    override fun toggleBookStatus(book: BookItem) {
        // The copy flips favorite; the passed book is left unchanged.
        val updatedBook = book.copy(favorite = book.favorite.not())
        this.disposables.add(
            this.repository.updateBook(updatedBook).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = Timber.Forest::e, onComplete = { ActionHandler2(0, this, updatedBook).invoke(null) })
        )
    }

    /**
     * Deletes the book with its file and reading sessions; the list follows the database.
     */
    override fun deleteBook(book: BookItem) {
        // No LiveData is changed here; the rows update only when the cache state stream emits
        // again.
        this.disposables.add(
            this.repository.deleteBook(book).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = Timber.Forest::e)
        )
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, any later add to this CompositeDisposable disposes the new subscription
        // at once.
        this.disposables.dispose()
    }
}
