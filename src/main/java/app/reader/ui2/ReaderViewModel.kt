/*
 * Sits between the reader activity and ReaderEngine. It opens a data source as a session off the
 * main thread, routes the engine's and event hub's Rx streams into LiveData the activity observes,
 * and turns navigation calls into engine moves plus history entries. Every Rx subscription is
 * added to compositeDisposable and every coroutine runs in viewModelScope, so both end when the
 * view model is cleared. Until setReaderView runs, no engine events reach this view model and
 * READY is never reported. onCleared releases the engine unless close() ran first.
 */
package app.reader.ui2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bookmark.repository.FileFormat
import app.bookmark.repository.LocatorRepository
import app.bookmark.repository.PublicationRepository
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.ReaderEventHub
import app.bookmark.repository.ReaderRepository
import app.bookmark.repository.ReadingSystemFactory
import app.bookmark.repository.SettingsStore
import app.cache.CachingDataSource
import app.cache.FileCatalogueStore
import app.navigation.model.NavigationItem
import app.publication.loading.PublicationInitializer
import app.lifecycle.SingleLiveEvent
import app.reader.state.DocumentType
import app.reader.state.MenuClickEvent
import app.reader.state.PageProgressionState
import app.reader.state.ReaderState
import app.reader.state.ReaderViewState
import app.reader.support.HighlightRepository
import app.reader.support.LibraryRepository
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.reader.main.controls.settings.model.SelectionColors
import com.telnetro.reader.main.controls.settings.model.ThemeSettings
import com.telnetro.reader.main.model.ReaderAnnouncement
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * The reader screen's view model: opens the publication, moves through it and tells the reader
 * activity, through the live data below, what to show.
 */
class ReaderViewModel(
    val engine: ReaderEngine,
    val selectionTracker: ReaderEventHub,
    val highlights: LocatorRepository,
    val progressStore: PublicationRepository,
    val publicationLoader: ReadingSystemFactory,
    val contextProvider: LibraryRepository,
    private val catalogueClient: HighlightRepository,
) : BaseViewModel(), KoinComponent {
    // The display settings, applied to the engine once a publication is open (PublicationInitializer)
    val eventRepository: SettingsStore by inject()

    // The shelf: it keeps each opened publication and the position its last reading session ended at
    val bookRepository: ReaderRepository by inject()

    /**
     * State changes copy currentState() with new fields, so each write replaces the whole
     * ReaderState value.
     */
    val readerState = MutableLiveData(ReaderState())
    val viewState = MutableLiveData<ReaderViewState?>()
    val themeSettingsState = MutableLiveData<ThemeSettings>()
    val pageProgressionState = MutableLiveData<PageProgressionState>()

    // Events for the reader activity
    val accessibilityOverlayEnabled = MutableLiveData(false)
    /**
     * The MutableLiveData fields in this group keep their last value for any observer that
     * attaches later; the SingleLiveEvent fields carry one-off requests.
     */
    val navigateBackRequest = SingleLiveEvent<Unit>()
    val bottomSheetState = SingleLiveEvent<Int>()
    val focusRequest = SingleLiveEvent<Unit>()
    val message = SingleLiveEvent<String>()
    val playbackControlsVisible = MutableLiveData<Boolean>()
    val showContentRequest = SingleLiveEvent<Unit>()
    val hideControlsRequest = SingleLiveEvent<Unit>()
    val openBookshelfRequest = SingleLiveEvent<Unit>()
    val sliderRequest = SingleLiveEvent<Unit>()
    val settingsRequest = SingleLiveEvent<Unit>()
    val systemBarsRequest = SingleLiveEvent<Unit>()
    /**
     * True from the start of openPublication until its session either succeeds or fails.
     */
    val isBusy = MutableLiveData(false)
    val finishRequest = SingleLiveEvent<Unit>()
    val announcement = SingleLiveEvent<ReaderAnnouncement>()
    val toggleEvent = SingleLiveEvent<Boolean>()
    val urlEvent = SingleLiveEvent<String>()
    val messageEvent = SingleLiveEvent<MenuClickEvent>()
    val bytesEvent = SingleLiveEvent<ByteArray>()
    val errorState = MutableLiveData<String?>()
    val pageEvent = SingleLiveEvent<Int>()
    // The reading history, grouped by day, for the history dialog; textEvent gets its load error
    val itemsEvent = SingleLiveEvent<List<*>>()
    val textEvent = MutableLiveData<String?>()

    // The text selection of the reading view, which the reader offers to highlight
    val selection = MutableLiveData<SelectionChangedEngineEventData>()

    // String id of the hint shown once, when the reading view is first ready
    val themeResId = MutableLiveData<Int>()

    // True until the first READY state has been handled.
    var initialized = true

    // True from a navigation until the next chapter name arrives.
    var navigating = false

    // False once the activity closes for a restart, so the next instance finds its modules loaded.
    private var unloadModules = true

    /**
     * Falls back to a fresh default if readerState holds null, so callers always have a value to
     * copy from.
     */
    fun currentState(): ReaderState = readerState.value ?: ReaderState()

    fun prepare() {
        engine.initialize()
    }

    /**
     * Passes the reading view's taps and link clicks to the handlers of this view model (a tap the
     * page itself handled, such as on a link, does not reach the tap zones), and its page
     * indicator; the first position shown makes the view READY.
     */
    fun setReaderView(readerView: ReaderView) {
        // Only mouse events that ReaderFilters kind 5 accepts reach ReaderEventAction kind 0. Each
        // call of setReaderView adds another full set of subscriptions.
        selectionTracker.mouseEvents.filter { ReaderFilters(5)(it) as Boolean }.subscribe { ReaderEventAction(0, this)(it) }.addTo(compositeDisposable)
        selectionTracker.navigationIntents.subscribe { NavigationIntentHandler(this, 1)(it) }.addTo(compositeDisposable)
        // The coroutine lives in viewModelScope, so it is cancelled when the view model is
        // cleared.
        viewModelScope.launch { ChapterNameSubscription(this@ReaderViewModel).run(this) }
        // The engine keeps the selection as the active one; each non-empty selection's range is the
        // position a highlight is made at with a screen reader, where the selection may be gone.
        engine.observeSelection().observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(Timber.Forest::e) { selection.value = it as SelectionChangedEngineEventData }.addTo(compositeDisposable)
        // This stream has no observeOn, so pendingPositions receives ranges on whatever thread the
        // engine emits them; no LiveData is written here. Errors are only logged, and they end the
        // stream.
        engine.observeSelectionRange()
            .subscribeBy(Timber.Forest::e) { selectionTracker.pendingPositions.onNext(it as Locator) }.addTo(compositeDisposable)
        // observeOn(mainThread) runs ProgressionStateHandler kind 0 on the main thread.
        engine.getPageProgressionState().observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = Timber.Forest::e, onNext = { ProgressionStateHandler(this, 0)(it) })
            .addTo(compositeDisposable)
        // firstElement takes only the first page emission, so READY is reported once per call. If
        // the stream completes without a page, READY never comes.
        engine.pages.firstElement().observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = Timber.Forest::e, onSuccess = { ReaderStateAction(0, this)(ReaderViewState.READY) })
            .addTo(compositeDisposable)
    }

    // A document whose type is not known is opened as EPUB.
    fun openDocument(source: RandomAccessDataSource, type: DocumentType?) {
        // For example, PDF opens as FileFormat.PDF, while EPUB and null both open as
        // FileFormat.EPUB.
        openPublication(source, if (type == DocumentType.PDF) FileFormat.PDF else FileFormat.EPUB)
    }

    // A catalogue book is read over the network in chunks, each kept in the files folder.
    fun loadFromCatalogue(fileSize: Long, sourceUrl: String, catalogueId: String) {
        // The source is built with the expected fileSize and a FileCatalogueStore on
        // contextProvider's context, then opened through DocumentOpenHandler kind 0 rather than
        // openPublication directly.
        val source = CachingDataSource(sourceUrl, catalogueId, FileCatalogueStore(contextProvider.context), catalogueClient, fileSize)
        DocumentOpenHandler(this, 0)(source)
    }

    /**
     * On failure, isBusy drops, ErrorStateHandler kind 0 receives the error, and finishRequest
     * then asks the activity to close. On success, the state is marked loaded before
     * PublicationInitializer kind 1 receives the publication.
     */
    fun openPublication(source: RandomAccessDataSource, format: FileFormat) {
        // This is set on the calling thread before the asynchronous open, so callers must be on
        // the main thread, as LiveData.setValue requires.
        isBusy.value = true
        // subscribeOn(io) keeps the opening off the main thread, and observeOn(main) lets both
        // callbacks write LiveData. Default session options and unspecified selection colours are
        // passed.
        engine.openSession(ReadingSessionOptions(), source, format, SelectionColors.Unspecified)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                // The reader tells that the publication can't be read, then closes.
                onError = {
                    Timber.e(it)
                    isBusy.value = false
                    ErrorStateHandler(this, 0)(it)
                    finishRequest.value = Unit
                },
                onSuccess = { publication ->
                    isBusy.value = false
                    readerState.value = currentState().copy(isLoaded = true)
                    PublicationInitializer(1, this, source).invoke(publication as ZalnoZo)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * goNext and goPrevious below make the same engine calls as these two.
     */
    fun goToNextPage() = engine.next()

    fun goToPreviousPage() = engine.previous()

    fun goNext() = engine.next()

    fun goPrevious() = engine.previous()

    fun goToLocator(locator: Locator, hideControls: Boolean) {
        navigating = true
        // The reading history keeps the position left, with its chapter and progress, and the target.
        val historyEntry = AddHistoryEntryCoroutine(engine.progression, engine.currentPosition, locator, this, currentState().currentChapterName)
        viewModelScope.launch { historyEntry.invoke() }
        engine.goToLocator(locator)
        if (hideControls) {
            hideControlsRequest.value = Unit
        }
    }

    fun onNavigationRequested(item: NavigationItem, hideControls: Boolean) {
        // Items without a zalnoZoNavigationItem are ignored with no error.
        item.zalnoZoNavigationItem?.let { navigateTo(it, hideControls) }
    }

    fun navigateTo(item: ZalnoZoNavigationItem, hideControls: Boolean) {
        viewModelScope.launch {
            // If the engine returns a null locator, nothing moves and no history entry is written.
            engine.getLocator(item)?.let { goToLocator(it, hideControls) }
        }
    }

    // After a navigation the header shows the chapter that now begins the view.
    suspend fun updateTitleForLocation() {
        // With no current position the header stays unchanged; a null title becomes an empty
        // string.
        val locator = engine.currentPosition ?: return
        readerState.value = currentState().copy(chapterPreviewTitle = engine.getNavigationTitle(locator).orEmpty())
    }

    /** Loads the reading history of the publication; itemsEvent opens the history dialog with it. */
    fun showNavigationHistory() {
        // cacheState is read on the io scheduler and handled on the main thread:
        // ViewModelResultHandler kind 0 takes the loaded value, and kind 1 takes the error.
        publicationLoader.cacheState
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ViewModelResultHandler(this, 0)(it) }, { ViewModelResultHandler(this, 1)(it) })
            .addTo(compositeDisposable)
    }

    /**
     * Both this method and launchFocusOnReadingPosition only post focusRequest for the activity to
     * handle.
     */
    fun focusReadingPosition() {
        focusRequest.value = Unit
    }

    fun launchFocusOnReadingPosition() {
        focusRequest.value = Unit
    }

    /**
     * Asks the engine itself to focus the reading position, using default options.
     */
    fun onReadingPositionFocused() {
        engine.focusOnPosition(FocusOnReadingPositionOptions())
    }

    fun updateSystemBars() {
        systemBarsRequest.value = Unit
    }

    fun update() {
        engine.requestRefresh()
    }

    fun openSettings() {
        settingsRequest.value = Unit
    }

    fun shiftScreen() {
        // A null value counts as off, so null or false becomes true and true becomes false.
        // overlayVisible in readerState is then set to match.
        accessibilityOverlayEnabled.value = accessibilityOverlayEnabled.value != true
        readerState.value = currentState().copy(overlayVisible = accessibilityOverlayEnabled.value == true)
    }

    fun showMediaDrawer() {
        sliderRequest.value = Unit
    }

    fun showMediaSynchronization() {
        playbackControlsVisible.value = true
    }

    /** A tap in the middle of the page shows the playback controls, or hides them (PlaybackPanelHandler). */
    fun toggleMediaSynchronization() {
        // Null counts as hidden, so the first toggle on a never-set value shows the controls.
        playbackControlsVisible.value = playbackControlsVisible.value != true
    }

    /** Hides the playback controls that showMediaSynchronization shows (PlayerHideReference). */
    fun hide() {
        playbackControlsVisible.value = false
    }

    /** The reader's part of the accessibility command on the reader (ActionCallback): show the playback controls. */
    fun onAccessibilityAction() = showMediaSynchronization()

    // A bottom sheet is about to cover the reading view: the playback controls give way.
    fun prepareForBottomSheet() = hide()

    fun saveReadingPosition() {
        // Releases the engine, as onCleared also does unless close() ran.
        engine.release()
    }

    fun close() {
        // Cleared before stop(), so onCleared later skips the release and shouldUnloadModules
        // reports false.
        unloadModules = false
        engine.stop()
    }

    fun shouldUnloadModules(): Boolean = unloadModules

    // The position is saved when the reader closes; after a restart the new screen holds the engine.
    override fun onCleared() {
        if (unloadModules) {
            engine.release()
        }
        super.onCleared()
    }
}
