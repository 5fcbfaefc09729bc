/*
 * Connects the reading-system engine's reader view to the app's reader state. openSession loads an
 * EPUB or PDF publication and stores it in readerState, then starts a coroutine that builds a
 * timeline and virtual page list and turns each later reading position into stored progress.
 * initialize registers view listeners that push engine callbacks into sessionStreams subjects, and
 * most observe and get methods expose those subjects as Flowables or Flows with LATEST
 * backpressure. Page, progress and navigation lookups read readerState.publication, timeline and
 * virtualPageList, and return null, empty or failure while these are unset. stop clears the open
 * publication and annotation layers, and release also saves progress and empties the navigation
 * lists.
 */
package app.bookmark.repository

import android.util.Base64
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.telnetro.reader.main.controls.settings.model.PublicationStylePalettePresets
import com.telnetro.reader.main.controls.settings.model.PublicationTextAlignment
import com.telnetro.reader.main.controls.settings.model.SelectionColors
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.PageProgressionTimelineOptions
import com.telnetro.readingsystem.base.PublicationStyleFontDefaults
import com.telnetro.readingsystem.base.PublicationStyleFontFace
import com.telnetro.readingsystem.base.PublicationStyleFontSet
import com.telnetro.readingsystem.base.PublicationStyleOptions
import com.telnetro.readingsystem.base.PublicationStyleTextAlignmentOptions
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayerOptions
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.base.ReaderViewGestureType
import com.telnetro.readingsystem.base.ReaderViewGotoOptions
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.TextAlignment
import com.telnetro.readingsystem.base.VisiblePage
import com.telnetro.readingsystem.listener.OnVisibleContentChangedListener
import app.bookshelf.DispatchFunction1
import app.bookshelf.ReaderStateHandler
import app.reader.state.PageProgressionState
import app.reader.support.isAccessibilityEnabled
import app.reader.support.isNightMode
import app.reader.ui2.EventResultMapper
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.PublicationLayout
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import engine.ReaderEngineHolder
import length.Length
import length.LengthUnit
import length.PageMargins
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.rxCompletable
import kotlinx.coroutines.rx3.rxSingle
import kotlinx.coroutines.rx3.await
import com.telnetro.readingsystem.base.ZalnoZoNavigationItemReference
import app.navigation.model.NavigationItem
import app.navigation.model.NavigationListItem
import app.cache.NavigationManager
import app.cache.PublicationStore
import app.cache.createVirtualPageList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.launch
import app.virtualpage.VirtualPageList
import timber.log.Timber
import util.ReaderThemeState
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * The three ReaderSettings parameters are each read only for their context: contextHolder to open
 * font assets, appContextHolder for the accessibility check, and deviceInfo for night mode.
 */
class ReaderSessionController(
    val contextHolder: ReaderSettings,
    val appContextHolder: ReaderSettings,
    val deviceInfo: ReaderSettings,
    val navigationStore: NavigationManager,
    val sessionStreams: ReaderEventHub,
    val readerState: PublicationStore,
    val rendererController: RendererConfigurator,
    val licenseListener: ReaderDismissListener,
    val annotationState: AnnotationManager
) : ReaderEngine {

    /**
     * Holds the last index given to setPageIndex. A BehaviorSubject replays that index at once to
     * each new subscriber of pageIndexChanges.
     */
    val pageIndexSubject = BehaviorSubject.create<Int>()
    /**
     * LATEST backpressure means a slow consumer sees only the newest position. The filter drops
     * positions while no publication is set, such as after stop or release. This stream backs
     * pages and also drives the progress updates in loadTimeline.
     */
    val positionStream = sessionStreams.readingPositions.toFlowable(BackpressureStrategy.LATEST)
        .filter { readerState.publication != null }
    /**
     * Fed by requestRefresh, and merged with qualifying mouse events in observeRefresh.
     */
    val refreshSignal = PublishSubject.create<Boolean>()
    /**
     * Consecutive equal lists of visible pages are dropped before mapping. Each list that passes
     * goes through ReaderStateHandler, and the !! makes a null result end the stream with an
     * error.
     */
    val textSelectionStream = sessionStreams.visiblePages.toFlowable(BackpressureStrategy.LATEST).distinctUntilChanged()
        .map { ReaderStateHandler(this, 7)(it)!! }

    override val pages
        get() = positionStream

    /**
     * Prefers the title of the selected table-of-contents item, then the store's publication id,
     * and falls back to an empty string.
     */
    override val publicationId: String
        get() = navigationStore.tocItem?.title ?: readerState.publicationId ?: ""

    override val bookmarkState
        get() = readerState.bookmarkState()

    override val currentPosition: Locator?
        get() = readerState.progress?.readingPosition

    /**
     * Reads 0.0 while no progress is stored.
     */
    override val progression: Double
        get() = readerState.progress?.progression ?: 0.0

    override val navigationIntents
        get() = sessionStreams.navigationIntents.toFlowable(BackpressureStrategy.LATEST)

    override val tocItems: Flowable<List<NavigationListItem>>
        get() = navigationStore.navigationState.asFlowable()

    override fun getMediaState() = readerState.mediaState().distinctUntilChanged()

    override val isLoaded: Boolean
        get() = readerState.progress != null

    override val selectionState
        get() = textSelectionStream

    /**
     * Uses BUFFER, unlike the other streams here, so no license event is dropped when the consumer
     * is slow.
     */
    override val licenseEvents
        get() = licenseListener.events.toFlowable(BackpressureStrategy.BUFFER)

    override fun getPublication(): ZalnoZo? = readerState.publication

    override fun observeState(): Flowable<VirtualPageList> = readerState.virtualPageLists()

    /** The current selection, kept in activeSelection, while a publication is open. */
    override fun observeSelection(): Flowable<*> {
        return sessionStreams.selectionChanges.toFlowable(BackpressureStrategy.LATEST)
            .filter { readerState.publication != null }
            .doOnNext { sessionStreams.activeSelection.value = it }
    }

    /** The locators of the non-empty selections. */
    override fun observeSelectionRange(): Flowable<*> {
        // The filter guarantees a non-null locator by the time map runs, so an empty selection
        // produces no emission.
        return sessionStreams.selectionChanges.toFlowable(BackpressureStrategy.LATEST)
            .filter { it.locator != null && it.selectionText.isNotEmpty() }
            .map { it.locator!! }
    }

    /**
     * The navigation fetch is wrapped in a Single, and an Error result is rethrown so that the
     * Single fails. zip waits for both the navigation and the first virtual page list, and fails
     * if either one fails. The loader then runs in a coroutine as a Completable. Nothing starts
     * until the caller subscribes.
     */
    override fun loadNavigation(publication: ZalnoZo): Completable {
        val publicationSource = rxSingle {
            when (val result = publication.fetchPublicationNavigation()) {
                is TelnetroResult.Success -> result.data
                is TelnetroResult.Error -> throw result.exception
            }
        }
        val firstState = readerState.virtualPageLists().firstOrError()
        val zipped = Single.zip(publicationSource, firstState) { navigation: ZalnoZoNavigation, pages: VirtualPageList ->
            PublicationNavigationLoader(navigation, pages, this)
        }
        return zipped.flatMapCompletable { loader -> rxCompletable { loader.load() } }
    }

    /**
     * Cancels the timeline job and drops the publication, timeline, virtual pages and all four
     * annotation layers. Unlike release, it keeps the stored progress and the navigation items.
     */
    override fun stop() {
        val state = readerState
        state.loadJob?.cancel(null)
        state.publication = null
        state.timeline = null
        state.virtualPageList = null
        val annotations = annotationState
        annotations.selectionLayer = null
        annotations.overlayLayer = null
        annotations.highlightLayer = null
        annotations.iconLayer = null
        annotations.visibleAnnotations.clear()
        // toList publishes a snapshot, so observers see the emptied list and not the live mutable
        // collection.
        annotations.visibleAnnotationsState.value = annotations.visibleAnnotations.toList()
    }

    override fun requestRefresh() {
        refreshSignal.onNext(true)
    }

    /**
     * Returns null when no publication is open, or when the fetch gives no result or a failed one.
     */
    override suspend fun getLocator(item: ZalnoZoNavigationItem): Locator? {
        val publication = readerState.publication ?: return null
        val result = publication.fetchContentLocation(item)
        return result?.getOrNull()?.locator
    }

    override fun clearSelection() {
        readerView().clearContentSelection()
    }

    override fun goToLocator(locator: Locator, options: ReaderViewGotoOptions, onNavigationSuccess: () -> Unit) {
        // The caller's callback runs from the view's completion callback for the goTo call.
        readerView().goTo(locator, options) { onNavigationSuccess() }
    }

    override fun setPageIndex(index: Int) {
        pageIndexSubject.onNext(index)
    }

    override fun resetTransform() {
        // Passes a null transform to the view's transform manager and ignores the success
        // callback.
        readerView().transformManager.applyTransform(null, onSuccess = {})
    }

    override suspend fun getPageLabels(locator: Locator): Serializable {
        // Returns an empty list when no virtual page list exists yet or the lookup fails.
        // Otherwise it returns the label of each virtual page that the locator falls on.
        val virtualPageList = readerState.virtualPageList ?: return emptyList<Any?>() as Serializable
        val pages = virtualPageList.fetchPagesForLocator(locator).getOrNull()
        return (pages?.map { it.label } ?: emptyList()) as Serializable
    }

    /**
     * Does nothing until loadTimeline has stored a timeline. For each navigation item that has an
     * engine item, it asks the timeline for that item's position. Each result arrives later
     * through CacheWriteAction, and errors are only logged. The values are copied with toList
     * first, so changes to itemsById during the loop do not affect the iteration.
     */
    fun updateTimelinePositions() {
        val timeline = readerState.timeline
        if (timeline != null) {
            for (item in navigationStore.itemsById.values.toList()) {
                val navItem = item.zalnoZoNavigationItem
                if (navItem != null) {
                    timeline.fetchTimelinePosition(navItem, { CacheWriteAction(this, item).invoke(it) }, { Timber.e(it) })
                }
            }
        }
    }

    /**
     * Does the same teardown as stop, and also saves progress and clears the navigation lists and
     * the table-of-contents selection.
     */
    override fun release() {
        val state = readerState
        state.loadJob?.cancel(null)
        state.publication = null
        state.timeline = null
        state.virtualPageList = null
        val progress = state.progress
        // Saving is asynchronous, so progress is still set when release returns. If the save
        // fails, the error is only logged, progress stays set and isLoaded stays true.
        if (progress != null) {
            // Saves the closing time, then clears the stored progress
            state.saveProgress(progress.copy(lastReadAt = System.currentTimeMillis()))
                .doOnComplete { state.progress = null }
                .subscribeBy(Timber.Forest::e)
        }
        // Empties the navigation list, the visible items and the page-list items, so that the next
        // publication starts from empty lists.
        val navigation = navigationStore
        navigation.setNavigationItems(emptyList())
        navigation.visibleItems.clear()
        navigation.updatePageListItems(emptyList())
        navigation.selectTocItem(null)
        val annotations = annotationState
        annotations.selectionLayer = null
        annotations.overlayLayer = null
        annotations.highlightLayer = null
        annotations.iconLayer = null
        annotations.visibleAnnotations.clear()
        annotations.visibleAnnotationsState.value = annotations.visibleAnnotations.toList()
    }

    override fun focusOnPosition(options: FocusOnReadingPositionOptions) {
        // This is a no-op unless accessibility is enabled.
        if (appContextHolder.context.isAccessibilityEnabled()) {
            readerView().focusOnReadingPosition(options) {}
        }
    }

    /**
     * Consecutive equal navigation states are emitted only once.
     */
    override fun navigationStates() = sessionStreams.navigationStateEvents.toFlowable(BackpressureStrategy.LATEST).distinctUntilChanged()

    /** Zoom scales, 1.0 meaning not zoomed. */
    override fun observeTransforms(): Flowable<Double> {
        return sessionStreams.zoomScale.toFlowable(BackpressureStrategy.LATEST)
    }

    /** The page state of the session, again after each progress update. */
    override fun observePageState(): Flowable<*> {
        val state = readerState
        // withLatestFrom re-emits the latest session state on each progress event, and drops
        // progress events that arrive before the session state has emitted anything. The merge
        // passes on direct session-state changes as well.
        val progressUpdates = state.progressEvents.toFlowable(BackpressureStrategy.LATEST)
            .withLatestFrom(state.sessionState()) { _, info -> info }
        return Flowable.merge(state.sessionState(), progressUpdates)
    }

    /** The chapter title of each visible range, also stored as the session's chapter. */
    override fun observeNavigation() = combine(
        sessionStreams.stateObservable.filterNotNull(),
        navigationStore.navigationState
    ) { range, items -> TableOfContentsNameFlow(this)(range, items) }

    /**
     * Merges mouse events that EventResultMapper accepts with explicit refresh requests, and turns
     * both into Unit. throttleFirst lets the first event through and drops the rest for 300 ms.
     * For example, events at 0, 100 and 350 ms produce emissions at 0 and 350.
     */
    override fun observeRefresh(): Flowable<Unit> {
        val events = Flowable.merge(
            sessionStreams.mouseEvents.toFlowable(BackpressureStrategy.LATEST).filter { EventResultMapper(3)(it) as Boolean },
            refreshSignal.toFlowable(BackpressureStrategy.LATEST)
        )
        return events.map { }.throttleFirst(300L, TimeUnit.MILLISECONDS)
    }

    /**
     * Resets the timeline, the publication and the active selection, and turns off the view's
     * page-progression timeline. It then wires each view callback into a sessionStreams subject
     * and registers the license listener with the framework. Finally it creates four annotation
     * layers and stores them in annotationState. The stream methods above only carry view events
     * once these listeners are in place.
     */
    override fun initialize() {
        val state = readerState
        state.timeline = null
        state.publication = null
        val context = appContextHolder.context
        val accessibilityEnabled = context.isAccessibilityEnabled()
        val events = sessionStreams
        events.activeSelection.value = null
        val view = ReaderEventHub.getReaderView()
        view.options = view.options.copy(
            pageProgressionTimelineOptions = PageProgressionTimelineOptions(enabled = false)
        )
        // With accessibility on, PAN_ZOOM is removed from the gestures allowed on the view
        // returned by ReaderEventHub.getReaderView().
        if (accessibilityEnabled) {
            val gestureView = ReaderEventHub.getReaderView()
            gestureView.allowedGestureTypes = ReaderEventHub.getReaderView().allowedGestureTypes
                .filter { it != ReaderViewGestureType.PAN_ZOOM }
        }
        view.setResponsiveRendererSelectionEnabled(false)
        // Each listener below forwards one kind of view callback into a sessionStreams subject.
        // Visible pages feed textSelectionStream, and the visible range is written to stateHolder.
        view.addOnReadingPositionChangedListener(ReadingPositionListener(events))
        view.addOnSelectionChangedListener { events.selectionChanges.onNext(it) }
        view.addOnMouseEventListener { events.mouseEvents.onNext(it) }
        view.addOnNavigationStateChangedListener { events.navigationStateEvents.onNext(it) }
        view.addOnNavigationIntentEventListener { events.navigationIntents.onNext(it) }
        view.addOnVisibleContentChangedListener(object : OnVisibleContentChangedListener {
            override fun onVisiblePagesChanged(visiblePages: List<VisiblePage>) {
                events.visiblePages.onNext(visiblePages)
            }

            override fun onVisibleRangeChanged(visibleRange: Locator) {
                events.stateHolder.value = visibleRange
            }
        })
        view.addOnActiveTransformChangedListener(TransformScaleListener(events))
        // Registered with the framework object itself, not with the view.
        TelnetroReaderFramework.addOnLicenseEventListener(licenseListener)

        val readerView = readerView()
        // With accessibility on, the layers are created non-interactive.
        val layersInteractive = !context.isAccessibilityEnabled()
        val annotations = annotationState
        annotations.visibleAnnotations.clear()

        // This layer is stored as selectionLayer. It draws with multiply blending, and it is the
        // only layer given a click listener.
        val highlightLayer = readerView.createAnnotationLayer()
        highlightLayer.setOptions(
            ReaderViewAnnotationLayerOptions(null, mapOf("mix-blend-mode" to "multiply"), layersInteractive)
        )
        highlightLayer.addOnAnnotationClickListener(AnnotationClickListener(annotations))
        highlightLayer.addOnAnnotationIntersectsVisibleRangeChangedListener(AnnotationIntersectionListener(annotations))
        annotations.selectionLayer = highlightLayer

        // Stored as iconLayer. It gets no style map, only a visibility-tracking listener.
        val bookmarkLayer = readerView.createAnnotationLayer()
        bookmarkLayer.setOptions(ReaderViewAnnotationLayerOptions(null, null, layersInteractive))
        bookmarkLayer.addOnAnnotationIntersectsVisibleRangeChangedListener(AnnotationVisibilityFlowListener(annotations))
        annotations.iconLayer = bookmarkLayer

        // Stored as overlayLayer. It starts hidden and gives each annotation a default background
        // colour.
        val searchLayer = readerView.createAnnotationLayer()
        searchLayer.setOptions(
            ReaderViewAnnotationLayerOptions(null, mapOf("mix-blend-mode" to "multiply"), layersInteractive)
        )
        searchLayer.setDefaultAnnotationOptions(
            ReaderViewAnnotationOptions(null, null, null, null, null, mapOf("background-color" to "#ffdd55"))
        )
        searchLayer.setVisible(false)
        annotations.overlayLayer = searchLayer

        val readAloudLayer = readerView.createAnnotationLayer()
        readAloudLayer.setOptions(
            ReaderViewAnnotationLayerOptions(null, mapOf("mix-blend-mode" to "multiply"), layersInteractive)
        )
        // The colour is chosen once, when initialize runs. The light preset gets the same colour
        // as the search layer, and any other palette gets a second colour, so a later theme change
        // does not recolour this layer.
        val readAloudColor = if (ReaderThemeState.theme.palette == PublicationStylePalettePresets.light) {
            "#ffdd55"
        } else {
            "#d35fbc"
        }
        readAloudLayer.setDefaultAnnotationOptions(
            ReaderViewAnnotationOptions(null, null, null, null, null, mapOf("background-color" to readAloudColor))
        )
        // The read-aloud layer is stored as highlightLayer, so the field names differ from the
        // local names above.
        annotations.highlightLayer = readAloudLayer

        if (context.isAccessibilityEnabled()) {
            // With accessibility on, the view from readerView() ends up with no allowed gesture
            // types at all.
            readerView().allowedGestureTypes = emptyList()
        }
    }

    /**
     * Copies the stored progress with the new reading position and keeps its progression. With no
     * progress stored, it passes null to update.
     */
    override fun highlightAt(locator: Locator) {
        val state = readerState
        val cur = state.progress
        state.update(cur?.copy(readingPosition = locator))
    }

    override suspend fun gotoLocatorSuspend(locator: Locator, options: ReaderViewGotoOptions) {
        readerView().goTo(locator, options)
    }

    override fun next() {
        // Any completion result of the page turn is ignored.
        readerView().next {}
    }

    /** Whether accessibility is on, at each mouse event of the reader view. */
    override fun getSearchState(): Flowable<Boolean> = sessionStreams.mouseEvents.toFlowable(BackpressureStrategy.LATEST)
        .map { DispatchFunction1(this, 7)(it) as Boolean }

    /**
     * The format ordinal picks the loader: 0 loads an EPUB, and 1 loads a PDF that also takes the
     * selection colours. Any other ordinal throws as soon as openSession is called, before a
     * Single exists. The returned Single is lazy, and each subscription loads the publication
     * again and repeats the success steps.
     */
    override fun openSession(
        options: ReadingSessionOptions,
        dataSource: RandomAccessDataSource,
        fileFormat: FileFormat,
        selectionColors: SelectionColors
    ): Single<*> {
        val source = when (fileFormat.ordinal) {
            0 -> {
                val readingSystem = readingSystem()
                rxSingle<ZalnoZo> { readingSystem.loadEpubPublication(dataSource, options) }
            }

            1 -> {
                val readingSystem = readingSystem()
                rxSingle<ZalnoZo> { readingSystem.loadPdfPublication(dataSource, options, selectionColors) }
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // On success the publication is stored and its session started. Its default layout is
        // passed to the renderer controller before the timeline job is replaced.
        return source.doOnSuccess {
            readerState.publication = it
            readerState.startSession(it)
            rendererController.publicationType = it.sourcePublication.defaultLayout
            // The previous job is cancelled first, so it stops writing progress before a new job
            // takes over loadJob.
            readerState.loadJob?.cancel(null)
            readerState.loadJob = loadTimeline(it)
        }
    }

    /**
     * Lays the opened publication out as a timeline, builds its virtual pages from it, then keeps
     * the progress of each reading position; stop and release cancel it.
     */
    private fun loadTimeline(publication: ZalnoZo) = MainScope().launch {
        // If the timeline cannot be created, the job ends quietly. No timeline or virtual pages
        // are stored, and progress is not tracked.
        val timeline = publication.createContentPositionTimeline().getOrNull() ?: return@launch
        readerState.timeline = timeline
        createVirtualPageList(publication, timeline, readerState)
        // This collect runs until the job is cancelled. A position whose progress cannot be
        // computed is stored with progression 0.0.
        positionStream.asFlow().collect { locator ->
            readerState.update(PublicationStore.ReadingProgress(locator, getProgressForLocator(locator) ?: 0.0))
        }
    }

    /**
     * Pages are matched on their index field, not on their list position. For example, pageIndex
     * 12 finds the page whose index is 12. The navigation target is the locator at the start of
     * that page's timeline range. It fails when the page, the timeline or that locator is missing.
     */
    override suspend fun goToPage(pageIndex: Int): Result<Locator> {
        val state = readerState
        val virtualPage = state.virtualPageList?.pages?.firstOrNull { it.index == pageIndex }
            ?: return Result.failure(Exception("Can't find virtual page for given pageIndex: $pageIndex"))
        val timeline = state.timeline
        if (timeline != null) {
            val locator = timeline.fetchLocator(virtualPage.timelineRange.start)?.getOrNull()
            if (locator != null) {
                gotoLocatorSuspend(locator, ReaderViewGotoOptions(true))
                return Result.success(locator)
            }
        }
        return Result.failure(Exception("Can't find locator for given pageIndex: $pageIndex"))
    }

    /** The page indicator state for each visible range, once the virtual pages exist; its pages are the session's page label. */
    override fun getPageProgressionState(): Flowable<PageProgressionState> {
        // combineLatest waits until both the visible range and the virtual page list have emitted.
        // switchMapSingle drops a pending computation when a newer pair arrives, so only the state
        // for the latest range is emitted.
        return Flowable.combineLatest(
            sessionStreams.stateObservable.filterNotNull().asFlowable(),
            readerState.virtualPageLists(),
            ::Pair
        ).switchMapSingle { @Suppress("UNCHECKED_CAST") (EventResultMapper(4)(it) as Single<PageProgressionState>) }
            .doOnNext { readerState.pageLabel = it.currentVisiblePagesString }
    }

    /**
     * Searches only the TOC collection and takes the text of the first item whose range contains
     * the locator. A missing publication, content location or result gives null.
     */
    override suspend fun getNavigationTitle(locator: Locator): String? {
        val publication = readerState.publication ?: return null
        val contentLocation = publication.getContentLocation(locator) ?: return null
        val options = FetchNavigationItemReferencesOptions(listOf(NavigationCollectionType.TOC), true)
        val result = contentLocation.fetchNavigationItemReferences(options)
        return result?.getOrNull()?.itemsInRange?.firstOrNull()?.navigationItem?.textContent
    }

    /**
     * Starts empty and is overwritten on each update. stop and release leave it unchanged.
     */
    private var tableOfContentsName = ""

    /** Looks up the locator's chapter title, which currentTableOfContentsName then gives. */
    suspend fun updateTableOfContentsName(locator: Locator) {
        // A missing title is stored as an empty string.
        tableOfContentsName = getNavigationTitle(locator) ?: ""
    }

    fun currentTableOfContentsName(): String = tableOfContentsName

    /** Marks the navigation items (contents, page list, landmarks) of the visible range as current. */
    @Suppress("UNCHECKED_CAST")
    suspend fun updateNavigationReferences(range: Locator) {
        // When no publication is open, or there is no content location for the range, it returns
        // without touching the navigation store.
        val contentLocation = readerState.publication?.getContentLocation(range) ?: return
        // Turns the callback-style lookup into a Single, with the two forwarders reporting its
        // result and its error to the emitter.
        val lookup = Single.create<Any> { emitter ->
            val options = FetchNavigationItemReferencesOptions(null, true)
            contentLocation.fetchNavigationItemReferences(options, ResultForwarder(emitter, 1), ErrorForwarder(emitter, 2))
        }
        // A failed lookup marks nothing, and the chapter names keep following the visible range.
        val references = lookup.doOnError(Timber.Forest::e).onErrorReturnItem(emptyList<Any>()).await()
            as List<ZalnoZoNavigationItemReference>
        // The references are handed to the navigation store only after the lookup has finished or
        // failed.
        navigationStore.applyNavigationReferences(references)
    }

    /**
     * Builds on visible ranges with nulls removed.
     */
    override fun getSyncState(): Flow<Locator> = VisibleRangeStartFlow(sessionStreams.stateObservable.filterNotNull(), this)

    override fun goToStart() {
        readerView().goToStart {}
    }

    /** The virtual page of each new page index that has one. */
    override fun pageIndexChanges(): Flowable<*> {
        // Repeated indexes are dropped before the lookup. For example, 3, 3, 4 gives the pages for
        // 3 and for 4. An index with no matching page is dropped, and setting the same index again
        // afterwards still emits nothing.
        val distinctIndexes = pageIndexSubject.toFlowable(BackpressureStrategy.LATEST).distinctUntilChanged()
        val mapped = distinctIndexes.map { index -> readerState.virtualPageList?.pages.orEmpty().filter { it.index == index } }
        return mapped.filter { it.isNotEmpty() }.map { it.first() }
    }

    /**
     * Returns the position as a fraction of the timeline length. For example, position 250 on a
     * timeline of length 1000 gives 0.25. It returns null without a timeline, or when the position
     * lookup fails.
     */
    override suspend fun getProgressForLocator(locator: Locator): Double? {
        val timeline = readerState.timeline ?: return null
        val position = timeline.fetchTimelinePosition(locator).getOrNull() ?: return null
        return position.toDouble() / timeline.length
    }

    /**
     * Only items with children can be toggled. The item is found by id with a linear search, and
     * nothing happens if it is not in the list. The item's entry in the list, not the argument, is
     * then expanded or collapsed, and the updated list is published.
     */
    override fun toggle(item: NavigationItem) {
        val navigation = navigationStore
        if (item.hasChildren) {
            var index = 0
            val iterator = navigation.navigationItems.iterator()
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1
                    break
                }
                if (item.id == iterator.next().id) {
                    break
                }
                index++
            }
            if (index == -1) {
                return
            }
            val start = index + 1
            val current = navigation.navigationItems[index]
            // Collapsing removes the visible descendants directly after the item. For example, an
            // item at index 2 with 3 visible descendants loses entries 3 to 5. Expanding inserts
            // only the item's direct children after it.
            if (current.expanded) {
                navigation.navigationItems.subList(start, current.countVisibleItems() + start).clear()
                current.collapse()
            } else {
                navigation.navigationItems.addAll(start, current.children)
                current.expanded = true
            }
            navigation.publishNavigationItems(navigation.navigationItems)
        }
    }

    override fun previous() {
        // Any completion result of the page turn is ignored.
        readerView().previous {}
    }

    /**
     * Renderer settings are applied first, and then the view's style options are replaced.
     * Pre-paginated publications get default PublicationStyleOptions, so none of the user's font,
     * spacing, margin, palette or alignment values apply to them.
     */
    override fun applySettings(settings: PublicationSettings) {
        applyRendererSettings(settings)
        val readerView = readingSystem().readerView
        val viewOpts = readingSystem().readerView.options
        val styleOpts = readingSystem().readerView.options.publicationStyleOptions
        val isNight = deviceInfo.context.isNightMode
        val isPre = readerState.publication?.sourcePublication?.defaultLayout == PublicationLayout.PRE_PAGINATED
        val fitFonts = settings.font
        val fontPath = fitFonts.fontPath
        // A font with an asset path is read from assets and Base64-encoded without line breaks. It
        // is then embedded as the only face, under its font name. requireNotNull throws
        // IllegalArgumentException when the media type is null.
        val fontsDefs = if (fontPath != null) {
            val bytes = contextHolder.context.assets.open(fontPath).use { it.readBytes() }
            val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            requireNotNull(fitFonts.mediaType) {
                "Media type cannot be null for font other than PredefinedFont.DEFAULT"
            }
            val face = listOf(
                PublicationStyleFontFace(
                    fitFonts.fontName, null, null, null,
                    fitFonts.mediaType, base64
                )
            )
            PublicationStyleFontSet(
                PublicationStyleFontDefaults(null, fitFonts.fontName),
                face,
                emptyList()
            )
        } else {
            null
        }
        val preset = if (isPre) {
            PublicationStyleOptions()
        } else {
            val fontSize = settings.fontSizeScale
            val lh = settings.lineHeightScale
            val unit = LengthUnit.PERCENT
            val wordSpacing = Length(settings.wordSpacingPercent, unit)
            val letterSpacing = Length(settings.letterSpacingPercent, unit)
            // With auto theme on, the palette follows night mode: dark at night, light otherwise.
            // Otherwise the palette comes from the chosen theme.
            val palette = if (settings.themeSettings.autoThemeEnabled) {
                if (isNight) PublicationStylePalettePresets.dark else PublicationStylePalettePresets.light
            } else {
                settings.themeSettings.theme.palette
            }
            val marginY = Length(settings.verticalMarginPercent, unit)
            // The horizontal percentage goes to the left and right margins and the vertical one
            // to the top and bottom.
            val padding = PageMargins(
                top = marginY,
                right = Length(settings.horizontalMarginPercent, unit),
                bottom = Length(settings.verticalMarginPercent, unit),
                left = Length(settings.horizontalMarginPercent, unit)
            )
            // Each explicit alignment maps to the engine alignment of the same name.
            // PUBLICATION_DEFAULT passes null.
            val alignOpts = when (settings.textAlignment) {
                PublicationTextAlignment.CENTER -> PublicationStyleTextAlignmentOptions(
                    emptyList(), TextAlignment.CENTER
                )

                PublicationTextAlignment.LEFT -> PublicationStyleTextAlignmentOptions(
                    emptyList(), TextAlignment.LEFT
                )

                PublicationTextAlignment.RIGHT -> PublicationStyleTextAlignmentOptions(
                    emptyList(), TextAlignment.RIGHT
                )

                PublicationTextAlignment.JUSTIFY -> PublicationStyleTextAlignmentOptions(
                    emptyList(), TextAlignment.JUSTIFY
                )

                PublicationTextAlignment.PUBLICATION_DEFAULT -> null
            }
            // Copies the view's current style options, so any fields not set here keep their
            // current values.
            styleOpts.copy(
                fontSet = fontsDefs,
                fontSizeScaleFactor = fontSize,
                letterSpacing = letterSpacing,
                lineHeightScaleFactor = lh,
                pageMargins = padding,
                palette = palette,
                textAlignment = alignOpts,
                wordSpacing = wordSpacing
            )
        }
        // The whole options object is reassigned with the new style options.
        readerView.options = viewOpts.copy(publicationStyleOptions = preset)
    }

    /**
     * When the view has no renderers yet, the renderer controller is applied once here before any
     * comparison. A change in animation or aspect ratio updates the options of the existing
     * renderers and refreshes the view. A change in reading mode or animation style applies the
     * renderer settings again. The first call has no previous settings, so both branches run.
     */
    private fun applyRendererSettings(settings: PublicationSettings) {
        if (RendererConfigurator.readerView.renderers.isEmpty()) {
            rendererController.applyRendererSettings(settings)
        }
        val previous = rendererController.publicationSettings
        val animationsChanged = previous == null ||
                previous.shouldAnimate != settings.shouldAnimate ||
                previous.aspectRatio != settings.aspectRatio
        if (animationsChanged) {
            val animate = settings.shouldAnimate
            val bg = RendererConfigurator.getBackgroundColor(settings)
            // The four paged renderers also get reduced motion when animation is off. The two
            // scroll renderers get only the background colour and aspect-ratio flag, and any other
            // renderer type is left unchanged.
            RendererConfigurator.readerView.renderers.forEach { renderer ->
                when (renderer) {
                    is Renderer.FlipBook -> renderer.options = renderer.options.copy(
                        pageBackgroundColor = bg,
                        useReducedMotion = !animate,
                        ignoreAspectRatio = rendererController.shouldFillScreen(settings)
                    )

                    is Renderer.Stack -> renderer.options = renderer.options.copy(
                        pageBackgroundColor = bg,
                        useReducedMotion = !animate,
                        ignoreAspectRatio = rendererController.shouldFillScreen(settings)
                    )

                    is Renderer.SinglePageSwipe -> renderer.options = renderer.options.copy(
                        pageBackgroundColor = bg,
                        useReducedMotion = !animate,
                        ignoreAspectRatio = rendererController.shouldFillScreen(settings)
                    )

                    is Renderer.SpreadSwipe -> renderer.options = renderer.options.copy(
                        pageBackgroundColor = bg,
                        useReducedMotion = !animate,
                        ignoreAspectRatio = rendererController.shouldFillScreen(settings)
                    )

                    is Renderer.SingleDocumentScroll -> renderer.options = renderer.options.copy(
                        ignoreAspectRatio = rendererController.shouldFillScreen(settings),
                        pageBackgroundColor = bg
                    )

                    is Renderer.ContinuousScroll -> renderer.options = renderer.options.copy(
                        ignoreAspectRatio = rendererController.shouldFillScreen(settings),
                        pageBackgroundColor = bg
                    )
                }
            }
            RendererConfigurator.readerView.refresh(true)
        }
        val previousReading = rendererController.publicationSettings
        if (previousReading == null ||
            previousReading.readingMode != settings.readingMode ||
            previousReading.animationStyle != settings.animationStyle
        ) {
            rendererController.applyRendererSettings(settings)
        }
        // Stored last, so the next call compares against these settings.
        rendererController.publicationSettings = settings
    }

    companion object {
        fun readerView(): ReaderView = readingSystem().readerView

        /**
         * When the holder has no engine, this throws a Throwable rather than an Exception, so a
         * catch of Exception does not catch it. Every readerView() call goes through this.
         */
        fun readingSystem(): ReadingSystemEngine =
            ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")
    }
}
