/*
 * Converts values coming from the repository streams, using the branch chosen by the constructor's
 * id. Branches 1 and 2 map database annotation entities into AnnotationModel, one as a whole list
 * and the other as a single entity, with identical field rules. Branch 0 logs a Throwable and
 * returns Unit, and branch 3 reports whether a Double is greater than 1.15. Any other id formats a
 * Byte as two lowercase hex digits. Every branch casts its input without checking, so a value of
 * the wrong type throws ClassCastException.
 */
package app.annotations.list

import app.annotations.model.AnnotationColor
import app.annotations.model.AnnotationModel
import com.telnetro.reader.database.model.ViewAnnotationEntity
import timber.log.Timber

// Several small function bodies in one class; the id picks which one runs.
class AnnotationMapper(private val id: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        return when(id) {
            0 -> {
                val error = obj as Throwable
                Timber.e(error)
            }
            1 -> {
                val entities = obj as List<ViewAnnotationEntity>
                // Null notes and a null chapter become empty strings. A missing options,
                // rangeStyles or background-color entry, or any name for which fromName returns
                // null, falls back to PURPLE.
                entities.map { annotationEntity ->
                    AnnotationModel(
                        annotationId = annotationEntity.id,
                        locator = annotationEntity.locator,
                        notes = annotationEntity.notes.orEmpty(),
                        color =
                            AnnotationColor.fromName(
                                annotationEntity.options?.rangeStyles?.get("background-color"),
                            ) ?: AnnotationColor.PURPLE,
                        chapter = annotationEntity.chapter.orEmpty(),
                        progress = annotationEntity.progress,
                        pageLabel = annotationEntity.pageLabel,
                        selectedText = annotationEntity.selectedText,
                    )
                }
            }
            2 -> {
                val annotationEntity = obj as ViewAnnotationEntity
                // This repeats branch 1's mapping for a single entity, so a change to either
                // mapping has to be made in both.
                AnnotationModel(
                    annotationId = annotationEntity.id,
                    locator = annotationEntity.locator,
                    notes = annotationEntity.notes.orEmpty(),
                    color =
                        AnnotationColor.fromName(
                            annotationEntity.options?.rangeStyles?.get("background-color"),
                        ) ?: AnnotationColor.PURPLE,
                    chapter = annotationEntity.chapter.orEmpty(),
                    progress = annotationEntity.progress,
                    pageLabel = annotationEntity.pageLabel,
                    selectedText = annotationEntity.selectedText,
                )
            }
            3 -> {
                // For example, 1.2 gives true, while 1.15 itself gives false.
                obj as Double > 1.15
            }
            else -> {
                // A byte of 10 formats as 0a, and a negative byte is printed unsigned, so -1
                // becomes ff.
                obj as Byte
                "%02x".format(obj)
            }
        }
    }
}
