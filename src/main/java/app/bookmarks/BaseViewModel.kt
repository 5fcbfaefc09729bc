/*
 * Declares the bookmark state, events and actions of a reader screen and leaves filling them to
 * subclasses. The one derived value, hasBookmark, follows state, so a subclass updates the
 * bookmark button only by posting a new BookmarkState to state. Other screens observe the LiveData
 * members and call the abstract actions.
 */
package app.bookmarks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.bookmark.model.Bookmark
import app.lifecycle.SingleLiveEvent
import app.reader.state.BookmarkState
import app.reader.state.FormattedString
import com.telnetro.reader.main.model.ReaderAnnouncement

/**
 * The bookmarks of the reader screen: the publication's list, the bookmarks in view with the
 * bookmark button's state, and one-shot messages for the user.
 */
abstract class BaseViewModel : app.reader.ui2.BaseViewModel() {
    /** Messages as a string resource with its arguments; [message] gives them as text. */
    val baseMessageEvent = SingleLiveEvent<FormattedString>()
    abstract val messageEvent: SingleLiveEvent<FormattedString>
    abstract val message: LiveData<String>
    val announcement = SingleLiveEvent<ReaderAnnouncement>()

    abstract val bookmarks: MutableLiveData<List<Bookmark>>
    abstract val bookmarkToggleEvent: SingleLiveEvent<Boolean>
    /**
     * hasBookmark maps this lazily, on its first read, so a subclass may set it in its own
     * constructor, which runs after this base class is built; hasBookmark must not be read before
     * the subclass is constructed.
     */
    abstract val state: MutableLiveData<BookmarkState>
    abstract val showBookmarksRequest: SingleLiveEvent<BookmarkState>

    /** Whether a bookmark stands at the reading position (the bookmark button is selected). */
    val hasBookmark: LiveData<Boolean> by lazy { state.map { it.currentReadingPositionBookmarked } }

    abstract fun currentState(): BookmarkState

    /** Removes the bookmark. */
    abstract fun onBookmarkSelected(bookmark: Bookmark)

    /** The bookmark button: adds or removes a bookmark, or asks to show the ones in view. */
    abstract fun saveBookmark()

    abstract fun loadBookmarks()

    abstract fun showActiveBookmarksDialogRequested()
}
