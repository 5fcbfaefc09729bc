/*
 * Keeps the bookmark screen's LiveData in step with repository streams. Init starts three
 * subscriptions: annotation events fill `bookmarks`, a debounced combination of stored bookmarks
 * and the sync-state locator rebuilds BookmarkState, and search-state values become toggle events.
 * User actions read currentState() and then open a locator session, load bookmarks or emit
 * showBookmarksRequest. readingPosition is written by the collector and read by
 * onBookmarkSelected, so a removal recomputes the flag against the same locator.
 */
package app.bookmarks

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.bookmark.model.Bookmark
import app.bookmark.repository.LocatorRepository
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.ReaderSettings
import app.bookshelf.ListActionFunction
import app.di.ActionHandler
import app.lifecycle.SingleLiveEvent
import app.reader.state.BookmarkState
import app.reader.state.FormattedString
import app.reader.support.ReadingPreferences
import app.reader.support.isAccessibilityEnabled
import com.telnetro.reader.R
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.PdfZalnoZo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timber.log.Timber

internal class BookmarksViewModelImpl(
  val bookmarkRepository: LocatorRepository,
  val publicationRepository: ReaderEngine,
  val readerSettings: ReaderSettings,
  val readingPreferences: ReadingPreferences,
) : BaseViewModel() {

  override val bookmarks = MutableLiveData<List<Bookmark>>()
  override val messageEvent = baseMessageEvent
  /**
   * Resolves each FormattedString event's resource id against the settings' context, spreading its
   * arguments into the format.
   */
  override val message = messageEvent.map { readerSettings.context.getString(it.resId, *it.arguments) }

  override val bookmarkToggleEvent = SingleLiveEvent<Boolean>()

  override val state = MutableLiveData<BookmarkState>()
  override val showBookmarksRequest = SingleLiveEvent<BookmarkState>()

  // The start of the visible range, as the bookmarks in view were last matched against it.
  private var readingPosition: Locator? = null

  init {
    // Subscribes on IO and delivers on the main thread, and each emitted list replaces `bookmarks`
    // before it is passed on.
    bookmarkRepository
      .getAnnotationHandle()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeBy(onError = Timber.Forest::e) { event ->
        bookmarks.value = event
        ListActionFunction(this, 1)(event)
      }
      .addTo(compositeDisposable)

    viewModelScope.launch {
      // Pairs the latest stored bookmarks with the latest sync-state locator, and debounce(100)
      // drops any pair replaced within 100 ms, so a burst of position changes gives one update;
      // errors are logged and end the flow.
      combine(
          bookmarkRepository.getStore(),
          publicationRepository.getSyncState(),
          ::Pair
        )
        .debounce(100)
        .flowOn(Dispatchers.Main)
        .catch { error -> Timber.e(error) }
        .collect { (bookmarks, syncState) ->
          readingPosition = syncState
          // copy keeps every other field; for example, bookmarks at p3 and p9 with sync state p3
          // set the flag true, and at p4 it is false.
          val state =
            currentState().copy(
              bookmarksInViewList = bookmarks,
              currentReadingPositionBookmarked = bookmarks.any { it.locator == syncState }
            )
          this@BookmarksViewModelImpl.state.value = state

          // The hint is posted again on every non-empty emission.
          if (bookmarks.isNotEmpty()) {
            messageEvent.value =
              FormattedString(
                R.string.bookmark_context_hint,
              )
          }
        }
    }

    publicationRepository
      .getSearchState()
      .subscribeBy(onError = Timber.Forest::e,
        onNext = { bookmarkToggleEvent.value = it })
      .addTo(compositeDisposable)
  }


  /**
   * Once createLocatorSession emits, the bookmark leaves the view list; with [p5, p9] in view and
   * readingPosition p5, selecting p5 leaves [p9] and the flag false.
   */
  override fun onBookmarkSelected(bookmark: Bookmark) {
    bookmarkRepository
      .createLocatorSession(bookmark.locator)
      .subscribeBy(Timber.Forest::e) {
        state.value = currentState().copy(
          bookmarksInViewList = currentState().bookmarksInViewList - bookmark,
          // The removed bookmark may be the one at the reading position.
          currentReadingPositionBookmarked = (currentState().bookmarksInViewList - bookmark).any { it.locator == readingPosition },
        )
      }
      .addTo(compositeDisposable)
  }


  /**
   * Until the first state arrives a default BookmarkState is returned, so this never yields null.
   */
  override fun currentState() = state.value ?: BookmarkState()


  /**
   * A single bookmark at the reading position goes through onBookmarkSelected, an empty list loads
   * bookmarks, and otherwise the state is sent as a list request.
   */
  override fun saveBookmark() {

    val bookmarksInView = currentState().bookmarksInViewList

    // With accessibility services on, the list is shown instead of toggling the single bookmark.
    if (bookmarksInView.size == 1 && (currentState().currentReadingPositionBookmarked) &&
      !readerSettings
        .context
        .isAccessibilityEnabled()
    ) {
      onBookmarkSelected(bookmarksInView.first())
    } else if (bookmarksInView.isEmpty()) {
      loadBookmarks()
    } else if (!bookmarksInView.isEmpty()) {
      showBookmarksRequest.value = currentState()
    }
  }

  override fun loadBookmarks() {
    // The publication's type sets the isPdf flag passed to getPageSurface.
    val isPdf = publicationRepository.getPublication() is PdfZalnoZo
    bookmarkRepository
      .getPageSurface(isPdf)
      .subscribeBy(
        Timber.Forest::e,
      ) { loaded -> ActionHandler(this, 3)(loaded) }
      .addTo(compositeDisposable)
  }


  override fun showActiveBookmarksDialogRequested() {
    showBookmarksRequest.value = currentState()
  }
}
