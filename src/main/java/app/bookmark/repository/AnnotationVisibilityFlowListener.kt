/*
 * Mirrors visible-range changes into the manager's visibleAnnotations list and publishes a copy to
 * visibleAnnotationsState, which feeds the debounced flow.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.listener.OnAnnotationIntersectsVisibleRangeChangedListener

internal class AnnotationVisibilityFlowListener(private val manager: AnnotationManager) :
    OnAnnotationIntersectsVisibleRangeChangedListener {

    override fun onAnnotationIntersectsVisibleRangeChanged(annotation: ReaderViewAnnotation) {
        val visible = manager.visibleAnnotations
        if (annotation.intersectsVisibleRange) {
            visible.add(annotation)
        } else {
            // Drops every equal entry, not just the first.
            visible.removeAll { it == annotation }
        }
        // A fresh copy is set, and a StateFlow skips a value equal to its current one.
        manager.visibleAnnotationsState.value = visible.toList()
    }
}
