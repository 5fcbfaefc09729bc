package app.bookmark.repository

import app.reader.state.ReaderAnnotationCustomData
import app.annotation.AnnotationModel

internal class AnnotationCustomDataUpdater(
    private val repository: AnnotationRepositoryImpl,
    private val annotation: AnnotationModel,
) : n2.a_2 {

    /**
     * Only the first selection annotation whose custom data carries this id is updated; a missing
     * layer or match changes nothing.
     */
    override fun run() {
        val selectionLayer = repository.readerViewHolder.selectionLayer?.annotations
        if (selectionLayer != null) {
            val target = selectionLayer.firstOrNull { viewAnnotation ->
                val customData = viewAnnotation.customData
                customData is ReaderAnnotationCustomData && customData.annotationId == annotation.id
            }

            if (target != null) {
                val anchor = annotation.id
                target.customData = ReaderAnnotationCustomData(annotation.tag, anchor)
                // Replaces rangeStyles with the background colour alone; options stay null when
                // they were null.
                target.options = target.options?.copy(
                    rangeStyles = mapOf(Pair("background-color", annotation.backgroundColor)),
                )
            }
        }
    }
}
