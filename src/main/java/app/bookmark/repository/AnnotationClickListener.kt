/*
 * Pushes each annotation clicked in the reading view into the manager's annotationClicks subject
 * and drops the event data; only current subscribers see it.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.listener.OnAnnotationClickListener

internal class AnnotationClickListener(private val manager: AnnotationManager) : OnAnnotationClickListener {

    override fun onAnnotationClick(annotation: ReaderViewAnnotation, eventData: MouseEngineEventData) {
        manager.annotationClicks.onNext(annotation)
    }
}
