/*
 * Runs as an Rx Action that copies an annotation model's notes and color onto the annotation
 * already shown in the reader's selection layer whose custom data has the same id. It does nothing
 * if the layer is null or no annotation matches.
 */
package app.bookmark.repository

import app.reader.state.ReaderAnnotationCustomData
import app.annotations.model.AnnotationModel
import io.reactivex.rxjava3.functions.Action

internal class AnnotationCustomDataUpdater(
    private val repository: AnnotationRepositoryImpl,
    private val annotation: AnnotationModel,
) : Action {

    override fun run() {
        val selectionLayer = repository.readerViewHolder.selectionLayer?.annotations
        if (selectionLayer != null) {
            val target = selectionLayer.firstOrNull { viewAnnotation ->
                val customData = viewAnnotation.customData
                customData is ReaderAnnotationCustomData && customData.id == annotation.id
            }

            if (target != null) {
                val anchor = annotation.id
                target.setCustomData(ReaderAnnotationCustomData(annotation.notes, anchor))
                // Replaces rangeStyles with only the background color, and if options is null the
                // safe call leaves it null.
                target.options = target.options?.copy(
                    rangeStyles = mapOf(Pair("background-color", annotation.color.hex)),
                )
            }
        }
    }
}
