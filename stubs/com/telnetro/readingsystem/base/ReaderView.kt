// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.base.internal.PublicationText
import com.telnetro.readingsystem.base.internal.StandInPublication
import com.telnetro.readingsystem.listener.OnActiveRendererChangedListener
import com.telnetro.readingsystem.listener.OnActiveTransformChangedListener
import com.telnetro.readingsystem.listener.OnMouseEventListener
import com.telnetro.readingsystem.listener.OnNavigationIntentEventListener
import com.telnetro.readingsystem.listener.OnNavigationStateChangedListener
import com.telnetro.readingsystem.listener.OnReadingPositionChangedListener
import com.telnetro.readingsystem.listener.OnSelectionChangedListener
import com.telnetro.readingsystem.listener.OnVisibleContentChangedListener
import java.net.URI

/** Applies zoom and pan transforms to the reading area. */
class TransformManager internal constructor(private val view: ReaderView) {
    var activeTransform: TransformData? = null
        private set

    /** Sets the transform (null resets it) and tells the transform listeners. */
    fun applyTransform(transform: TransformData?, onSuccess: () -> Any? = {}, onError: (Throwable) -> Any? = {}) {
        activeTransform = transform
        view.dispatchTransform(transform)
        onSuccess()
    }
}

/**
 * The reading area. The stand-in renders nothing: it keeps a reading position in the opened
 * publication, pages through the spine documents (each split into pages of [PAGE_LENGTH]
 * characters of text), and tells its listeners what a renderer would show.
 */
class ReaderView internal constructor() {
    var options: ReaderViewOptions = ReaderViewOptions()

    var allowedGestureTypes: List<ReaderViewGestureType> = ReaderViewGestureType.entries.toList()

    var responsiveRendererSelectionEnabled: Boolean = true
        @JvmName("setResponsiveRendererSelectionEnabledValue") set

    private val rendererEntries = ArrayList<Pair<Renderer, String?>>()

    /** A copy of the renderers added, in order. */
    val renderers: List<Renderer>
        get() = rendererEntries.map { it.first }

    var activeRenderer: Renderer? = null
        set(value) {
            if (field !== value) {
                field = value
                activeRendererListeners.toList().forEach { it.onActiveRendererChanged(value) }
            }
        }

    var syncMediaPlayer: SyncMediaPlayer? = null
        @JvmName("setSyncMediaPlayerValue") set

    val transformManager = TransformManager(this)

    private val layers = ArrayList<ReaderViewAnnotationLayer>()
    private val readingPositionListeners = ArrayList<OnReadingPositionChangedListener>()
    private val selectionListeners = ArrayList<OnSelectionChangedListener>()
    private val mouseListeners = ArrayList<OnMouseEventListener>()
    private val navigationStateListeners = ArrayList<OnNavigationStateChangedListener>()
    private val navigationIntentListeners = ArrayList<OnNavigationIntentEventListener>()
    private val visibleContentListeners = ArrayList<OnVisibleContentChangedListener>()
    private val transformListeners = ArrayList<OnActiveTransformChangedListener>()
    private val activeRendererListeners = ArrayList<OnActiveRendererChangedListener>()

    /** The publication shown, set by the engine when it opens one. */
    internal var publication: StandInPublication? = null
        set(value) {
            field = value
            documentIndex = -1
            selection = null
        }

    private var documentIndex = -1
    private var pageIndex = 0
    private var positionOffset = 0
    private var selection: Locator? = null

    /** The current reading position: the start of the page shown, or the target it was moved to. */
    var readingPosition: Locator? = null
        private set

    /** The range of content shown. */
    var visibleRange: Locator? = null
        private set

    fun setResponsiveRendererSelectionEnabled(enabled: Boolean) {
        responsiveRendererSelectionEnabled = enabled
    }

    fun setSyncMediaPlayer(player: SyncMediaPlayer?) {
        syncMediaPlayer = player
    }

    fun addRenderer(renderer: Renderer, mediaQuery: String? = null) {
        rendererEntries.add(renderer to mediaQuery)
        if (activeRenderer == null) activeRenderer = renderer
    }

    fun removeRenderer(renderer: Renderer) {
        rendererEntries.removeAll { it.first === renderer }
        if (activeRenderer === renderer) activeRenderer = rendererEntries.firstOrNull()?.first
    }

    /** Lays the content out again; the stand-in re-announces what is shown. */
    fun refresh(force: Boolean) {
        if (documentIndex >= 0) announce()
    }

    fun createAnnotationLayer(): ReaderViewAnnotationLayer =
        ReaderViewAnnotationLayer(this).also { layers.add(it) }

    fun destroyAnnotationLayer(layer: ReaderViewAnnotationLayer) {
        layer.destroyed = true
        layers.remove(layer)
    }

    fun goTo(locator: Locator, options: ReaderViewGotoOptions = ReaderViewGotoOptions(), onSuccess: () -> Any? = {}) {
        val text = publication?.text ?: return
        val (index, range) = text.localRangeOf(locator) ?: return
        show(index, range.first / PAGE_LENGTH, range.first)
        syncMediaPlayer?.onReaderViewMovedByUser()
        onSuccess()
    }

    suspend fun goTo(locator: Locator, options: ReaderViewGotoOptions = ReaderViewGotoOptions()) {
        goTo(locator, options) {}
    }

    fun goToStart(onSuccess: () -> Any? = {}) {
        val publication = publication ?: return
        if (publication.text.documentCount == 0) return
        show(publication.startIndex, 0, 0)
        onSuccess()
    }

    /** Turns to the next page, into the next document at a document's end. */
    fun next(onSuccess: () -> Any? = {}) {
        val text = publication?.text ?: return
        if (documentIndex < 0) return goToStart(onSuccess)
        when {
            pageIndex + 1 < pageCount(text, documentIndex) -> show(documentIndex, pageIndex + 1, (pageIndex + 1) * PAGE_LENGTH)
            documentIndex + 1 < text.documentCount -> show(documentIndex + 1, 0, 0)
            else -> return
        }
        syncMediaPlayer?.onReaderViewMovedByUser()
        onSuccess()
    }

    /** Turns to the previous page, onto the last page of the previous document at a document's start. */
    fun previous(onSuccess: () -> Any? = {}) {
        val text = publication?.text ?: return
        if (documentIndex < 0) return goToStart(onSuccess)
        when {
            pageIndex > 0 -> show(documentIndex, pageIndex - 1, (pageIndex - 1) * PAGE_LENGTH)
            documentIndex > 0 -> {
                val last = pageCount(text, documentIndex - 1) - 1
                show(documentIndex - 1, last, last * PAGE_LENGTH)
            }
            else -> return
        }
        syncMediaPlayer?.onReaderViewMovedByUser()
        onSuccess()
    }

    fun clearContentSelection() {
        if (selection != null) {
            selection = null
            selectionListeners.toList().forEach { it.onSelectionChanged(SelectionChangedEngineEventData(null, "")) }
        }
    }

    /** Selects a range of content, as a long press and drag would. */
    fun selectContent(locator: Locator) {
        val text = publication?.text ?: return
        val (index, range) = text.localRangeOf(locator) ?: return
        selection = locator
        val selected = text.document(index).content.text.substring(range.first, if (range.isEmpty()) range.first else range.last + 1)
        selectionListeners.toList().forEach { it.onSelectionChanged(SelectionChangedEngineEventData(locator, selected)) }
    }

    /** Moves the accessibility focus to the reading position; the stand-in has no focus to move. */
    fun focusOnReadingPosition(options: FocusOnReadingPositionOptions, onSuccess: () -> Any? = {}) {
        if (readingPosition != null) onSuccess()
    }

    fun addOnReadingPositionChangedListener(listener: OnReadingPositionChangedListener) { readingPositionListeners.add(listener) }
    fun removeOnReadingPositionChangedListener(listener: OnReadingPositionChangedListener) { readingPositionListeners.remove(listener) }
    fun addOnSelectionChangedListener(listener: OnSelectionChangedListener) { selectionListeners.add(listener) }
    fun removeOnSelectionChangedListener(listener: OnSelectionChangedListener) { selectionListeners.remove(listener) }
    fun addOnMouseEventListener(listener: OnMouseEventListener) { mouseListeners.add(listener) }
    fun removeOnMouseEventListener(listener: OnMouseEventListener) { mouseListeners.remove(listener) }
    fun addOnNavigationStateChangedListener(listener: OnNavigationStateChangedListener) { navigationStateListeners.add(listener) }
    fun removeOnNavigationStateChangedListener(listener: OnNavigationStateChangedListener) { navigationStateListeners.remove(listener) }
    fun addOnNavigationIntentEventListener(listener: OnNavigationIntentEventListener) { navigationIntentListeners.add(listener) }
    fun removeOnNavigationIntentEventListener(listener: OnNavigationIntentEventListener) { navigationIntentListeners.remove(listener) }
    fun addOnVisibleContentChangedListener(listener: OnVisibleContentChangedListener) { visibleContentListeners.add(listener) }
    fun removeOnVisibleContentChangedListener(listener: OnVisibleContentChangedListener) { visibleContentListeners.remove(listener) }
    fun addOnActiveTransformChangedListener(listener: OnActiveTransformChangedListener) { transformListeners.add(listener) }
    fun removeOnActiveTransformChangedListener(listener: OnActiveTransformChangedListener) { transformListeners.remove(listener) }
    fun addOnActiveRendererChangedListener(listener: OnActiveRendererChangedListener) { activeRendererListeners.add(listener) }
    fun removeOnActiveRendererChangedListener(listener: OnActiveRendererChangedListener) { activeRendererListeners.remove(listener) }

    /**
     * A click in the reading area at a location, as a tap would give it: annotation layers hear of
     * clicks on their annotations, links become navigation intents, and mouse listeners get the event
     * (with the image's resource when an <img> was tapped).
     */
    fun dispatchClick(locator: Locator?, relativeClientX: Double, relativeClientY: Double, href: String? = null) {
        val onAnnotation = locator?.let { l -> layers.firstNotNullOfOrNull { layer -> layer.annotationsAt(l).firstOrNull()?.let { layer to it } } }
        val image = locator?.let { imageAt(it) }
        val target = locator?.let {
            EngineEventTarget(
                it,
                if (onAnnotation != null) EngineEventTargetFrameworkComponent.READER_VIEW_ANNOTATION else EngineEventTargetFrameworkComponent.READER_VIEW,
                NodeData(if (href != null) "a" else if (image != null) "img" else "p", listOfNotNull(href?.let { h -> NodeAttribute("href", h) })),
            )
        }
        val event = MouseEngineEventData(
            EngineEventDataType.CLICK, relativeClientX, relativeClientY, target, image?.let { MediaResource(it, MediaTypeCategory.IMAGE) },
            if (href != null) ReaderDocumentEventState.PROCESSED else ReaderDocumentEventState.NOT_PROCESSED,
        )
        onAnnotation?.let { (layer, annotation) -> layer.dispatchClick(annotation, event) }
        mouseListeners.toList().forEach { it.onMouseEvent(event) }
        if (href != null) {
            val internal = publication?.text?.indexOfUrl(href) != null
            navigationIntentListeners.toList().forEach { it.onNavigationIntent(NavigationIntentEngineEventData(Locator(href), internal)) }
        }
    }

    /** The URL of the <img> that stands at a location, resolved against its document's URL. */
    private fun imageAt(locator: Locator): String? {
        val text = publication?.text ?: return null
        val (index, range) = text.localRangeOf(locator) ?: return null
        val document = text.document(index)
        return document.content.images[range.first]?.let { URI(document.url).resolve(it).toString() }
    }

    internal fun dispatchTransform(transform: TransformData?) {
        transformListeners.toList().forEach { it.onActiveTransformChanged(transform) }
    }

    /** The player moved on: show its segment without ending the player's synchronization. */
    internal fun goToFromPlayer(locator: Locator) {
        val text = publication?.text ?: return
        val (index, range) = text.localRangeOf(locator) ?: return
        show(index, range.first / PAGE_LENGTH, range.first)
    }

    /** Whether two locators of the shown publication overlap (or touch, for collapsed ones). */
    internal fun rangesIntersect(a: Locator, b: Locator): Boolean {
        val text = publication?.text ?: return a == b
        val first = text.rangeOf(a) ?: return false
        val second = text.rangeOf(b) ?: return false
        val firstEnd = if (first.isEmpty()) first.first else first.last
        val secondEnd = if (second.isEmpty()) second.first else second.last
        return first.first <= secondEnd && second.first <= firstEnd
    }

    private fun pageCount(text: PublicationText, index: Int): Int =
        maxOf(1, (text.document(index).content.text.length + PAGE_LENGTH - 1) / PAGE_LENGTH)

    private fun show(index: Int, page: Int, offset: Int) {
        val text = publication?.text ?: return
        documentIndex = index
        pageIndex = page.coerceIn(0, pageCount(text, index) - 1)
        positionOffset = offset
        announce()
    }

    private fun announce() {
        val text = publication?.text ?: return
        val length = text.document(documentIndex).content.text.length
        val pageStart = minOf(pageIndex * PAGE_LENGTH, length)
        val pageEnd = minOf(pageStart + PAGE_LENGTH, length)
        val position = positionOffset.coerceIn(pageStart, pageEnd)
        val url = text.document(documentIndex).url
        readingPosition = Locator.forOffsets(url, position)
        visibleRange = Locator.forOffsets(url, pageStart, pageEnd)
        val reading = readingPosition!!
        val visible = visibleRange!!
        readingPositionListeners.toList().forEach { it.onReadingPositionChanged(reading) }
        visibleContentListeners.toList().forEach {
            it.onVisiblePagesChanged(listOf(VisiblePage(documentIndex, pageIndex)))
            it.onVisibleRangeChanged(visible)
        }
        layers.toList().forEach { it.onVisibleRangeChanged(visible) }
        val state = ReaderViewNavigationState(
            canGoBackward = documentIndex > 0 || pageIndex > 0,
            canGoForward = documentIndex + 1 < text.documentCount || pageIndex + 1 < pageCount(text, documentIndex),
        )
        navigationStateListeners.toList().forEach { it.onNavigationStateChanged(state) }
    }

    companion object {
        /** Characters of text on a page of the stand-in's layout. */
        const val PAGE_LENGTH = 1500
    }
}
