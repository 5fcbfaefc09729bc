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
import annotations.AnnotationRangeMapper
import callbacks.CommonCallbacks
import content.VisibleContentMapper
import engine.ReaderEngineHolder
import engine.SessionLoadedMapper
import io.reactivex.rxjava3.kotlin.subscribeBy
import kotlinx.coroutines.flow.combine
import app.navigation.model.NavigationItem
import paging.CompletionCallback
import paging.NextPageCallback
import paging.PreviousPageCallback
import progress.ProgressEventMapper
import publication.PublicationLoader
import readerflow.PageEventMapper
import readerflow.RefreshEventFilter
import readerflow.SelectionEventMapper
import readerflow.SelectionStateMapper
import readermodel.FileFormat
import readermodel.PageState
import app.cache.NavigationManager
import readerstate.ProgressClearAction
import readerstate.ReaderStateStore
import results.ValueUnwrapper
import selection.NavigationResultMapper
import selection.PresentValueFilter
import selection.SelectionCast
import selection.SelectionCheck
import selection.StartNavigationCallback
import support.CurrentTheme
import support.FontAssetProvider
import app.reader.support.LibraryRepository
import support.PdfSessionLoader
import support.isAccessibilityEnabled
import support.isNightMode
import timber.log.Timber
import transform.TransformResetCallback
import transforms.ContentRangeMapper
import transforms.SelectionTypeFilter
import java.io.Serializable
import java.util.concurrent.TimeUnit

class ReaderSessionController(
    val contextHolder: FontAssetProvider,
    val appContextHolder: ContextHolder,
    val deviceInfo: LibraryRepository,
    val navigationStore: NavigationManager,
    val sessionStreams: ReaderEventHub,
    val readerState: ReaderStateStore,
    val rendererController: RendererConfigurator,
    val licenseListener: ReaderDismissListener,
    val annotationState: NavigationChipViewHolder
) : ReaderEngine {

    val pageIndexSubject = G2.a_2<Int>()
    val positionStream = t2.m_2(
        sessionStreams.readingPositionEvents.f(i2.a_2.LATEST),
        M2.d_2(this, 11)
    )
    val refreshSignal = G2.b_2<Boolean>()
    val textSelectionStream = t2.t_2(
        sessionStreams.visibleContentEvents.f(i2.a_2.LATEST).h(),
        SelectionStateMapper(this, 7)
    )

    override val pages
        get() = positionStream

    /**
     * The current navigation item title takes precedence, then the stored id, and finally an empty
     * string.
     */
    override val publicationId: String
        get() = navigationStore.currentItem?.title ?: readerState.publicationId ?: ""

    override val bookmarkState
        get() = readerState.bookmarkState()

    override val currentPosition: R.a_2?
        get() = readerState.progress?.readingPosition

    override val progression: Double
        get() = readerState.progress?.progression ?: 0.0

    override val navigationIntents
        get() = sessionStreams.navigationIntentEvents.f(i2.a_2.LATEST)

    override val pageFlow
        get() = navigationStore.navigationList.f(i2.a_2.LATEST)

    override val mediaState
        get() = readerState.mediaState().h()

    override val isLoaded: Boolean
        get() = readerState.progress != null

    override val selectionState
        get() = textSelectionStream

    override val licenseEvents
        get() = licenseListener.events.f(i2.a_2.BUFFER)

    override fun getPublication(): ZalnoZo? = readerState.publication

    override fun observeSelection(): t2.m_2<*, *> {
        val selections = t2.m_2(
            sessionStreams.selectionEvents.f(i2.a_2.LATEST),
            SelectionEventMapper(this, 7)
        )
        val typed = t2.m_2(selections, SelectionTypeFilter(4))
        val checked = t2.m_2(typed, SelectionCheck(5))
        val cast = t2.m_2(checked, SelectionCast(3))
        return t2.m_2(cast, C3.i(6))
    }

    override fun observeSelectionRange(): t2.m_2<*, *> {
        val ranges = t2.m_2(
            sessionStreams.selectionEvents.f(i2.a_2.LATEST),
            ContentRangeMapper(this, 12)
        )
        val mapped = t2.m_2(ranges, CommonCallbacks(3))
        val annotated = t2.m_2(mapped, AnnotationRangeMapper(2))
        val present = t2.m_2(annotated, PresentValueFilter(4))
        val converted = t2.m_2(present, C3.j(2))
        return t2.m_2(converted, ValueUnwrapper(9))
    }

    override fun loadNavigation(publication: ZalnoZo): s2.e_2<*> {
        val publicationSource = x2.a_2(PublicationLoader(publication, 16))
        val firstState = t2.j(readerState.mediaState())
        val zipped = x2.s_2(
            arrayOf<i2.v_2<*>>(publicationSource, firstState),
            p2.a_2.a_3(PublicationZipper(this))
        )
        return s2.e_2(x2.i(zipped, NavigationResultMapper(2)))
    }

    /**
     * Progress and navigation items are left untouched here, so isLoaded stays true after stop.
     */
    override fun stop() {
        val state = readerState
        state.loadJob?.cancel(null)
        state.publication = null
        state.timeline = null
        state.welvaVik = null
        val annotations = annotationState
        annotations.highlightLayer = null
        annotations.searchLayer = null
        annotations.readAloudLayer = null
        annotations.bookmarkLayer = null
        annotations.annotations.clear()
        // toList publishes a new, empty list rather than the mutable backing list.
        annotations.visibleAnnotations.value = annotations.annotations.toList()
    }

    override fun requestRefresh() {
        refreshSignal.c(true)
    }

    override suspend fun getLocator(item: ZalnoZoNavigationItem): R.a_2? {
        val publication = readerState.publication ?: return null
        val result = publication.fetchContentLocation(item)
        return result?.getOrNull()?.locator
    }

    override fun clearSelection() {
        readerView().clearContentSelection()
    }

    override fun goTo(locator: R.a_2, options: ReaderViewGotoOptions, onNavigationSuccess: () -> Unit) {
        readerView().goTo(locator, options) { onNavigationSuccess() }
    }

    override fun setPageIndex(index: Int) {
        pageIndexSubject.c(index)
    }

    override fun resetTransform() {
        readerView().transformManager.applyTransform(null, onSuccess = TransformResetCallback(2))
    }

    override suspend fun getPageLabels(locator: R.a_2): Serializable {
        // Both the empty stdlib list and the ArrayList returned by map are Serializable, so the
        // casts hold. No virtual pages or a failed lookup both give an empty list.
        val welvaVik = readerState.welvaVik ?: return emptyList<Any?>() as Serializable
        val pages = welvaVik.pagesAt(locator).getOrNull()
        return (pages?.map { it.label } ?: emptyList()) as Serializable
    }

    /**
     * The map values are copied before iterating, so callbacks that change itemsById cannot
     * disturb the loop. Items without a reader navigation item are skipped, and the method does
     * nothing without a timeline.
     */
    fun updateTimelinePositions() {
        val timeline = readerState.timeline
        if (timeline != null) {
            for (item in navigationStore.itemsById.values.toList()) {
                val navItem = item.zalnoZoNavigationItem
                if (navItem != null) {
                    timeline.fetchTimelinePosition(navItem, TimelineCallback(this, item), CommonCallbacks(5))
                }
            }
        }
    }

    /**
     * Unlike stop, this also persists progress and empties all navigation state. Save and clear
     * run asynchronously, and failures are only logged.
     */
    override fun release() {
        val state = readerState
        state.loadJob?.cancel(null)
        state.publication = null
        state.timeline = null
        state.welvaVik = null
        val progress = state.progress
        if (progress != null) {
            // Saves the closing time, then clears the stored progress
            state.saveProgress(progress.copy(lastReadAt = state.clock.now()))
                .b(ProgressClearAction(state))
                .subscribeBy(Timber.Forest::e, CompletionCallback(1))
        }
        val navigation = navigationStore
        navigation.itemsById = emptyMap()
        navigation.flatItems = emptyList()
        navigation.setItems(emptyList())
        navigation.visibleItems().clear()
        navigation.pendingItems.clear()
        navigation.navigationItems.clear()
        navigation.setTocItems(emptyList())
        navigation.setCurrentItem(null)
        val annotations = annotationState
        annotations.highlightLayer = null
        annotations.searchLayer = null
        annotations.readAloudLayer = null
        annotations.bookmarkLayer = null
        annotations.annotations.clear()
        annotations.visibleAnnotations.value = annotations.annotations.toList()
    }

    /**
     * Without accessibility enabled this is a no-op.
     */
    override fun focusOnPosition(options: FocusOnReadingPositionOptions) {
        if (isAccessibilityEnabled(appContextHolder.context)) {
            readerView().focusOnReadingPosition(options, ReaderSessionHelper())
        }
    }

    override fun navigationStates() = sessionStreams.navigationStateEvents.f(i2.a_2.LATEST).h()

    override fun observeTransforms(): t2.t_2<*, *> {
        return t2.t_2(sessionStreams.transformEvents.f(i2.a_2.LATEST), VisibleContentMapper(3))
    }

    override fun observePageState(): i2.f_2<PageState> {
        val state = readerState
        val sessionPages = t2.h(state.sessionState(), ReaderStateMapper(this, 0))
        val pageEvents = sessionPages.m(PageEventMapper(this, 8))
        val pageUpdates = t2.h(pageEvents, SessionFlowMapper(this, 1))
        val progressUpdates = t2.t_2(state.progressEvents.f(i2.a_2.LATEST), ProgressEventMapper(1))
        val gatedUpdates = t2.H_2(progressUpdates, state.sessionState())
        return i2.f_2.f(pageUpdates, t2.t_2(gatedUpdates, ValueUnwrapper(8)))
    }

    override fun observeNavigation() = combine(
        sessionStreams.visibleRange,
        navigationStore.currentItemFlow,
        NavigationCombiner(this, null)
    )

    /**
     * Both mouse events and requestRefresh feed the same stream.
     */
    override fun observeRefresh(): t2.e_2<*> {
        val events = i2.f_2.f(
            sessionStreams.mouseEvents.f(i2.a_2.LATEST),
            refreshSignal.f(i2.a_2.LATEST)
        )
        val filtered = t2.t_2(events, RefreshEventFilter(this, 13))
        return t2.m_2(filtered, CommonCallbacks(4)).e(300L, TimeUnit.MILLISECONDS)
    }

    /**
     * These steps expect the engine to be set up, because readerView throws when
     * ReaderEngineHolder.engine is null.
     */
    override fun initialize() {
        val state = readerState
        state.timeline = null
        state.publication = null
        val context = appContextHolder.context
        val accessibilityEnabled = isAccessibilityEnabled(context)
        val events = sessionStreams
        events.activeSelection.value = null
        val view = ReaderEventHub.readerView()
        view.options = view.options.copy(
            pageProgressionTimelineOptions = PageProgressionTimelineOptions(enabled = false)
        )
        // With accessibility on, pan-zoom is removed here and all gestures are cleared at the end
        // of initialize.
        if (accessibilityEnabled) {
            val gestureView = ReaderEventHub.readerView()
            gestureView.allowedGestureTypes = ReaderEventHub.readerView().allowedGestureTypes
                .filter { it != ReaderViewGestureType.PAN_ZOOM }
        }
        // Each view event is forwarded into sessionStreams, which the observe methods read from.
        view.setResponsiveRendererSelectionEnabled(false)
        view.addOnReadingPositionChangedListener(ReadingPositionChangedForwarder(events))
        view.addOnSelectionChangedListener(SelectionChangedForwarder(events))
        view.addOnMouseEventListener(MouseEventForwarder(events))
        view.addOnNavigationStateChangedListener(NavigationStateChangedForwarder(events))
        view.addOnNavigationIntentEventListener(NavigationIntentForwarder(events))
        view.addOnVisibleContentChangedListener(VisibleContentChangedForwarder(events))
        view.addOnActiveTransformChangedListener(ActiveTransformChangedForwarder(events))
        view.addOnActiveRendererChangedListener(ActiveRendererChangedListener())
        // The license listener is registered on the framework globally rather than on this view.
        TelnetroReaderFramework.addOnLicenseEventListener(licenseListener)

        val readerView = readerView()
        // Annotation layers stop taking touches while accessibility is enabled.
        val layersInteractive = !isAccessibilityEnabled(context)
        val annotations = annotationState
        annotations.annotations.clear()

        val highlightLayer = readerView.createAnnotationLayer()
        // Multiply blending darkens the text under a colored annotation instead of painting over
        // it.
        highlightLayer.setOptions(
            ReaderViewAnnotationLayerOptions(null, mapOf("mix-blend-mode" to "multiply"), layersInteractive)
        )
        highlightLayer.addOnAnnotationClickListener(AnnotationClickListener(annotations))
        highlightLayer.addOnAnnotationIntersectsVisibleRangeChangedListener(AnnotationIntersectionListener(annotations))
        annotations.highlightLayer = highlightLayer

        val bookmarkLayer = readerView.createAnnotationLayer()
        bookmarkLayer.setOptions(ReaderViewAnnotationLayerOptions(null, null, layersInteractive))
        bookmarkLayer.addOnAnnotationIntersectsVisibleRangeChangedListener(AnnotationVisibilityFlowListener(annotations))
        annotations.bookmarkLayer = bookmarkLayer

        val searchLayer = readerView.createAnnotationLayer()
        searchLayer.setOptions(
            ReaderViewAnnotationLayerOptions(null, mapOf("mix-blend-mode" to "multiply"), layersInteractive)
        )
        searchLayer.setDefaultAnnotationOptions(
            ReaderViewAnnotationOptions(null, null, null, null, null, mapOf("background-color" to "#ffdd55"))
        )
        // The search layer starts hidden.
        searchLayer.setVisible(false)
        annotations.searchLayer = searchLayer

        val readAloudLayer = readerView.createAnnotationLayer()
        readAloudLayer.setOptions(
            ReaderViewAnnotationLayerOptions(null, mapOf("mix-blend-mode" to "multiply"), layersInteractive)
        )
        // The read-aloud color is chosen once from the theme current at initialization.
        val readAloudColor = if (CurrentTheme.theme.palette == PublicationStylePalettePresets.light) {
            "#ffdd55"
        } else {
            "#d35fbc"
        }
        readAloudLayer.setDefaultAnnotationOptions(
            ReaderViewAnnotationOptions(null, null, null, null, null, mapOf("background-color" to readAloudColor))
        )
        annotations.readAloudLayer = readAloudLayer

        if (isAccessibilityEnabled(context)) {
            readerView().allowedGestureTypes = emptyList()
        }
    }

    /**
     * When no progress exists, update receives null instead of a new position.
     */
    override fun highlightAt(locator: R.a_2) {
        val state = readerState
        val cur = state.progress
        state.update(cur?.copy(readingPosition = locator))
    }

    override suspend fun navigateTo(locator: R.a_2, options: ReaderViewGotoOptions) {
        readerView().goTo(locator, options)
    }

    override fun next() {
        readerView().next(NextPageCallback(1))
    }

    override fun tapEvents() = sessionStreams.tapEvents.f(i2.a_2.LATEST)

    override fun openSession(
        options: ReadingSessionOptions,
        dataSource: RandomAccessDataSource,
        fileFormat: FileFormat,
        selectionColors: SelectionColors
    ): x2.g_2<*, *> {
        // This dispatches on enum declaration order, so reordering FileFormat would swap the
        // loaders. Ordinal 1 uses PdfSessionLoader, and any other ordinal throws
        // NoWhenBranchMatchedException.
        val source = when (fileFormat.ordinal) {
            0 -> {
                val readingSystem = readingSystem()
                x2.a_2(androidx.media3.exoplayer.analytics.g_2(readingSystem, dataSource, options, 2))
            }

            1 -> {
                val readingSystem = readingSystem()
                x2.a_2(PdfSessionLoader(selectionColors, readingSystem, dataSource, options))
            }

            else -> throw NoWhenBranchMatchedException()
        }
        return x2.g_2(source, SessionLoadedMapper(this, 12))
    }

    override suspend fun goToPage(pageIndex: Int): Result<R.a_2> {
        // Pages are matched by their index field, not by their position in the list. A missing
        // page and a missing timeline or locator fail with different messages.
        val state = readerState
        val virtualPage = state.welvaVik?.pages?.firstOrNull { it.index == pageIndex }
            ?: return Result.failure(Exception("Can't find virtual page for given pageIndex: $pageIndex"))
        val timeline = state.timeline
        if (timeline != null) {
            val locator = timeline.fetchLocator(virtualPage.range.a)?.getOrNull()
            if (locator != null) {
                navigateTo(locator, ReaderViewGotoOptions(true))
                return Result.success(locator)
            }
        }
        return Result.failure(Exception("Can't find locator for given pageIndex: $pageIndex"))
    }

    override fun getPageProgressionState(): PageProgressionState {
        return PageProgressionState(
            sessionStreams.visibleRange,
            this
        )
    }

    /**
     * This returns null when there is no publication or location, or when no navigation item
     * covers the locator; otherwise it uses the text of the first matching item.
     */
    override suspend fun getNavigationTitle(locator: R.a_2): String? {
        val publication = readerState.publication ?: return null
        val contentLocation = publication.getContentLocation(locator) ?: return null
        val options = FetchNavigationItemReferencesOptions(navigationStore.navigationItems, true)
        val result = contentLocation.fetchNavigationItemReferences(options)
        return result?.getOrNull()?.itemsInRange?.firstOrNull()?.navigationItem?.textContent
    }

    override fun goToStart() {
        readerView().goToStart(StartNavigationCallback(1))
    }

    override fun pageIndexChanges(): t2.m_2<*, *> {
        val distinctIndexes = t2.f_2(pageIndexSubject.f(i2.a_2.LATEST))
        val mapped = t2.t_2(distinctIndexes, SessionFlowMapper(this, 0))
        return t2.m_2(mapped, PresentValueFilter(5))
    }

    /**
     * This returns a fraction of the timeline; for example, position 250 on a length of 1000 gives
     * 0.25. The division is done in Double, so a zero length yields NaN or Infinity instead of
     * throwing.
     */
    override suspend fun getTimelineProgression(locator: R.a_2): Double? {
        val timeline = readerState.timeline ?: return null
        val position = timeline.fetchTimelinePosition(locator).getOrNull() ?: return null
        return position.toDouble() / timeline.length
    }

    override fun toggle(item: NavigationItem) {
        val navigation = navigationStore
        if (item.expandable) {
            var index = 0
            val iterator = navigation.visibleItems().iterator()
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
            val current = navigation.visibleItems()[index]
            // Collapsing removes the whole visible subtree, not just the direct children. For
            // example, an item at index 2 with 3 visible descendants clears positions 3 to 5.
            // Expanding inserts only the direct children, so grandchildren stay hidden until they
            // are expanded themselves.
            if (current.expanded) {
                // This only acts on expandable items that are currently visible; the loop leaves
                // index at -1 when the id is not found, and the method then returns without
                // publishing.
                navigation.visibleItems().subList(start, current.visibleDescendantCount() + start).clear()
                current.collapse()
            } else {
                navigation.visibleItems().addAll(start, current.children)
                current.expanded = true
            }
            // The same mutable list is published after every toggle, so observers receive the
            // updated order.
            navigation.publishItems(navigation.visibleItems())
        }
    }

    override fun previous() {
        readerView().previous(PreviousPageCallback(1))
    }

    override fun applySettings(settings: PublicationSettings) {
        applyRendererSettings(settings)
        val readerView = readingSystem().readerView
        val viewOpts = readingSystem().readerView.options
        val styleOpts = readingSystem().readerView.options.publicationStyleOptions
        val isNight = isNightMode(deviceInfo.context)
        // For pre-paginated publications the style is reset to plain defaults. The font set and
        // the spacing, margin, palette and alignment settings below are then not applied.
        val isPre = readerState.publication?.sourcePublication?.defaultLayout == S.c_2.PRE_PAGINATED
        val fitFonts = settings.font
        val fontPath = fitFonts.fontPath
        val fontsDefs = if (fontPath != null) {
            // The whole font asset is read into memory. NO_WRAP keeps the Base64 text on a single
            // line with no line breaks.
            val bytes = contextHolder.context.assets.open(fontPath).use { it.readBytes() }
            val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            // A font path without a media type throws IllegalArgumentException before any options
            // are changed.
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
            val unit = N.e_2.PERCENT
            val wordSpacing = N.d_2(settings.wordSpacingPercent, unit)
            val letterSpacing = N.d_2(settings.letterSpacingPercent, unit)
            // With auto theme on, the palette follows the system night mode; otherwise the
            // explicitly chosen theme is used.
            val palette = if (settings.themeSettings.autoThemeEnabled) {
                if (isNight) PublicationStylePalettePresets.dark else PublicationStylePalettePresets.light
            } else {
                settings.themeSettings.theme.palette
            }
            val marginY = N.d_2(settings.verticalMarginPercent, unit)
            // The horizontal percentage is passed in the first and third positions and the
            // vertical one in the second and fourth.
            val padding = N.j(
                N.d_2(settings.horizontalMarginPercent, unit), marginY,
                N.d_2(settings.horizontalMarginPercent, unit),
                N.d_2(settings.verticalMarginPercent, unit)
            )
            // This when is an expression over the enum, so adding a new PublicationTextAlignment
            // value will not compile until it is handled here.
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

                // Null alignment options are stored for the publication-default choice.
                PublicationTextAlignment.PUBLICATION_DEFAULT -> null
            }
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
        readerView.options = viewOpts.copy(publicationStyleOptions = preset)
    }

    /**
     * If the reader view has no renderers yet, they are built from the new settings before
     * anything below tries to patch them.
     */
    private fun applyRendererSettings(settings: PublicationSettings) {
        if (RendererConfigurator.readerView().renderers.isEmpty()) {
            rendererController.update(settings)
        }
        // This is read before settings is overwritten at the end of the method. A null previous
        // value means this is the first call, so every renderer is patched.
        val previous = rendererController.settings
        val animationsChanged = previous == null ||
                previous.shouldAnimate != settings.shouldAnimate ||
                previous.aspectRatio != settings.aspectRatio
        // Only the paged renderers receive useReducedMotion; the two scroll renderers get just the
        // background and the aspect-ratio flag.
        if (animationsChanged) {
            val animate = settings.shouldAnimate
            val bg = RendererConfigurator.backgroundFor(settings)
            RendererConfigurator.readerView().renderers.forEach { renderer ->
                when (renderer) {
                    is Renderer.FlipBook -> renderer.options = renderer.options.copy(
                        pageBackgroundColor = bg,
                        useReducedMotion = !animate,
                        ignoreAspectRatio = rendererController.fill(settings)
                    )

                    is Renderer.Stack -> renderer.options = renderer.options.copy(
                        pageBackgroundColor = bg,
                        useReducedMotion = !animate,
                        ignoreAspectRatio = rendererController.fill(settings)
                    )

                    is Renderer.SinglePageSwipe -> renderer.options = renderer.options.copy(
                        pageBackgroundColor = bg,
                        useReducedMotion = !animate,
                        ignoreAspectRatio = rendererController.fill(settings)
                    )

                    is Renderer.SpreadSwipe -> renderer.options = renderer.options.copy(
                        pageBackgroundColor = bg,
                        useReducedMotion = !animate,
                        ignoreAspectRatio = rendererController.fill(settings)
                    )

                    is Renderer.SingleDocumentScroll -> renderer.options = renderer.options.copy(
                        ignoreAspectRatio = rendererController.fill(settings),
                        pageBackgroundColor = bg
                    )

                    is Renderer.ContinuousScroll -> renderer.options = renderer.options.copy(
                        ignoreAspectRatio = rendererController.fill(settings),
                        pageBackgroundColor = bg
                    )
                }
            }
            // Refresh is called only when options actually changed, so that unchanged settings do
            // not re-render.
            RendererConfigurator.readerView().refresh(true)
        }
        val previousReading = rendererController.settings
        // A change of reading mode or animation style goes through update instead of patching
        // options in place.
        if (previousReading == null ||
            previousReading.readingMode != settings.readingMode ||
            previousReading.animationStyle != settings.animationStyle
        ) {
            rendererController.update(settings)
        }
        // This must stay last, because both comparisons above depend on the value from the
        // previous call.
        rendererController.settings = settings
    }

    companion object {
        fun readerView(): ReaderView = readingSystem().readerView

        /**
         * Every readerView call goes through here, so all view operations throw until the engine
         * is set.
         */
        fun readingSystem(): ReadingSystemEngine =
            ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")
    }
}
