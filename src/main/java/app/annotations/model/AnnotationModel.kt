/*
 * Wraps a stored annotation in the fields the annotation lists and the editor show. The entity
 * constructor turns null notes and a null chapter into empty text. It picks the colour whose hex
 * equals the entity's background-color range style and falls back to PURPLE when there is no
 * options, no style or no match.
 */
package app.annotations.model

import com.telnetro.reader.database.model.ViewAnnotationEntity
import com.telnetro.readingsystem.base.Locator

/**
 * A stored highlight as the lists and the editor show it.
 */
data class AnnotationModel(
    val annotationId: Long,
    val locator: Locator,
    val notes: String,
    val color: AnnotationColor,
    val chapter: String,
    val progress: Double,
    val pageLabel: String?,
    val selectedText: String,
) {
    /** Same mapping as AnnotationMapper kind 2. */
    constructor(entity: ViewAnnotationEntity) : this(
        entity.id,
        entity.locator,
        entity.notes.orEmpty(),
        AnnotationColor.fromName(entity.options?.rangeStyles?.get("background-color")) ?: AnnotationColor.PURPLE,
        entity.chapter.orEmpty(),
        entity.progress,
        entity.pageLabel,
        entity.selectedText,
    )

    val id: Long
        get() = annotationId
}
