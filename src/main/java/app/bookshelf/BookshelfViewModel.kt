/*
 * Declares the bookshelf state the screens observe and the actions they call, leaving the work to
 * subclasses. setSearchQuery sets the search whose match count pageCounter reports, and loadBook
 * leads to an openedBook event once the book is loaded. The companion's theme keeps no value of
 * its own: it reads and writes ReaderThemeState, so a change made here is what every reader of
 * that state sees.
 */
package app.bookshelf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.lifecycle.SingleLiveEvent
import app.list.BookItem
import app.list.ListItem
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import util.ReaderThemeState

/** The bookshelf view model under the name the bookshelf screen asks for. */
typealias NavigationViewModel = BookshelfViewModel

/**
 * The bookshelf screen's view model, shared by the activity, the book list and the selected-book
 * sheet through the activity's view model store.
 */
abstract class BookshelfViewModel : ViewModel() {
    /** The rows of the book list, in display order. */
    abstract val books: MutableLiveData<List<ListItem>?>

    /** The book the selected-book sheet shows. */
    abstract val selectedBook: MutableLiveData<BookItem?>

    /** A book to open in the reader, once loadBook has finished. */
    abstract val openedBook: SingleLiveEvent<BookItem>

    /** The number of books found by the current search. */
    abstract val pageCounter: SingleLiveEvent<Int>

    abstract fun setSearchQuery(query: String)

    /** The most recent book, or null when there is none. */
    abstract fun findSelectedBook(): BookItem?

    abstract fun selectBook(book: BookItem)

    abstract fun loadBook(book: BookItem)

    abstract fun loadBookList()

    abstract fun toggleBookStatus(book: BookItem)

    abstract fun deleteBook(book: BookItem)

    /** [loadBookList] and [books] under the names the bookshelf screen calls. */
    fun load() = loadBookList()

    /**
     * Returns the books LiveData itself, not a copy of its value, so observers of items() and of
     * books get the same updates.
     */
    fun items() = books

    companion object {
        /**
         * The theme of the app's screens, set at start from the preferences. It is the theme the
         * reader screen shows and changes.
         */
        @JvmStatic
        var theme: ReadingSystemTheme
            get() = ReaderThemeState.theme
            set(value) {
                // @JvmStatic lets Java call getTheme and setTheme on the class directly.
                ReaderThemeState.theme = value
            }
    }
}
