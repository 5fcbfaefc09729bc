/*
 * Keeps the manager's intersectingAnnotations list in step with the reading view's visible range
 * and republishes the list to intersectionChanges after every change.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.listener.OnAnnotationIntersectsVisibleRangeChangedListener

internal class AnnotationIntersectionListener(private val manager: AnnotationManager) :
    OnAnnotationIntersectsVisibleRangeChangedListener {

    override fun onAnnotationIntersectsVisibleRangeChanged(annotation: ReaderViewAnnotation) {
        val list = manager.intersectingAnnotations
        if (annotation.intersectsVisibleRange) {
            list.add(annotation)
        } else {
            list.remove(annotation)
        }
        // The same list instance is sent each time, and late subscribers get the latest one.
        manager.intersectionChanges.onNext(list)
    }
}
