// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.exception.ViewAnnotationLayerDestroyedException
import com.telnetro.readingsystem.listener.OnAnnotationClickListener
import com.telnetro.readingsystem.listener.OnAnnotationIntersectsVisibleRangeChangedListener

/** How an annotation is drawn: CSS class names and styles for its box and for its text range. */
data class ReaderViewAnnotationOptions(
    val className: String? = null,
    val styles: Map<String, String>? = null,
    val rangeClassName: String? = null,
    val zIndex: Int? = null,
    val interactive: Boolean? = null,
    val rangeStyles: Map<String, String>? = null,
)

data class ReaderViewAnnotationLayerOptions(
    val className: String? = null,
    val styles: Map<String, String>? = null,
    val interactive: Boolean = true,
)

/** An annotation of a layer: a locator, the options it is drawn with, and the app's own data. */
class ReaderViewAnnotation internal constructor(
    val id: Int,
    val locator: Locator,
    internal val layer: ReaderViewAnnotationLayer,
) {
    var options: ReaderViewAnnotationOptions? = null

    private var data: Any? = null

    val customData: Any?
        get() = data

    fun setCustomData(customData: Any?) {
        data = customData
    }

    /** Whether the annotation overlaps the reader view's visible range, as last computed. */
    var intersectsVisibleRange: Boolean = false
        internal set
}

/**
 * A layer of annotations over the reader view. It keeps what is created until it is destroyed, and
 * tells its listeners when annotations are clicked or move in or out of the visible range.
 */
class ReaderViewAnnotationLayer internal constructor(private val view: ReaderView) {
    private val created = ArrayList<ReaderViewAnnotation>()
    private val clickListeners = ArrayList<OnAnnotationClickListener>()
    private val intersectListeners = ArrayList<OnAnnotationIntersectsVisibleRangeChangedListener>()
    private var nextId = 0
    internal var destroyed = false

    var layerOptions: ReaderViewAnnotationLayerOptions = ReaderViewAnnotationLayerOptions()
        private set

    var defaultAnnotationOptions: ReaderViewAnnotationOptions? = null
        @JvmName("setDefaultAnnotationOptionsValue") set

    var isVisible: Boolean = true
        @JvmName("setVisibleValue") set

    val annotations: List<ReaderViewAnnotation>
        get() = created.toList()

    fun setOptions(options: ReaderViewAnnotationLayerOptions) {
        checkAlive()
        layerOptions = options
    }

    fun setDefaultAnnotationOptions(options: ReaderViewAnnotationOptions?) {
        defaultAnnotationOptions = options
    }

    fun setVisible(visible: Boolean) {
        isVisible = visible
    }

    fun createAnnotation(locator: Locator): ReaderViewAnnotation {
        checkAlive()
        val annotation = ReaderViewAnnotation(nextId++, locator, this)
        annotation.options = defaultAnnotationOptions
        created.add(annotation)
        updateIntersection(annotation, view.visibleRange)
        return annotation
    }

    fun destroyAnnotation(annotation: ReaderViewAnnotation) {
        checkAlive()
        created.remove(annotation)
    }

    fun destroyAllAnnotations() {
        checkAlive()
        created.clear()
    }

    fun addOnAnnotationClickListener(listener: OnAnnotationClickListener) {
        clickListeners.add(listener)
    }

    fun removeOnAnnotationClickListener(listener: OnAnnotationClickListener) {
        clickListeners.remove(listener)
    }

    fun addOnAnnotationIntersectsVisibleRangeChangedListener(listener: OnAnnotationIntersectsVisibleRangeChangedListener) {
        intersectListeners.add(listener)
    }

    fun removeOnAnnotationIntersectsVisibleRangeChangedListener(listener: OnAnnotationIntersectsVisibleRangeChangedListener) {
        intersectListeners.remove(listener)
    }

    /** The annotations of this layer whose range holds the locator, newest first. */
    internal fun annotationsAt(locator: Locator): List<ReaderViewAnnotation> =
        created.filter { view.rangesIntersect(it.locator, locator) }.asReversed()

    /** Tells the click listeners about a click on the annotation. */
    internal fun dispatchClick(annotation: ReaderViewAnnotation, event: MouseEngineEventData) {
        if (layerOptions.interactive) clickListeners.toList().forEach { it.onAnnotationClick(annotation, event) }
    }

    /** Recomputes which annotations meet the visible range; listeners hear of each change. */
    internal fun onVisibleRangeChanged(visibleRange: Locator?) {
        created.toList().forEach { updateIntersection(it, visibleRange) }
    }

    private fun updateIntersection(annotation: ReaderViewAnnotation, visibleRange: Locator?) {
        val intersects = visibleRange != null && view.rangesIntersect(annotation.locator, visibleRange)
        if (intersects != annotation.intersectsVisibleRange) {
            annotation.intersectsVisibleRange = intersects
            intersectListeners.toList().forEach { it.onAnnotationIntersectsVisibleRangeChanged(annotation) }
        }
    }

    private fun checkAlive() {
        if (destroyed) throw ViewAnnotationLayerDestroyedException()
    }
}
