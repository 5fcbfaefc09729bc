/*
 * Bridges highlight names to the annotation model. HighlightColor is another name for
 * AnnotationColor, and a CSS colour is looked up by name. Highlight builds an AnnotationModel,
 * passing its arguments in the model's own order, with the locator second and the page label
 * seventh.
 */
package app.highlight

import app.annotations.model.AnnotationColor
import app.annotations.model.AnnotationModel
import com.telnetro.readingsystem.base.Locator

typealias HighlightColor = AnnotationColor

/** The colour whose CSS value matches, as [AnnotationColor.fromName]. */
fun AnnotationColor.Companion.fromCssColor(css: String?): AnnotationColor? = fromName(css)

/** A stored highlight (ConverterFunction kind 1): the [AnnotationModel] that AnnotationMapper kind 1 builds. */
@Suppress("FunctionName")
fun Highlight(
    annotationId: Long,
    pageLabel: String?,
    notes: String,
    color: AnnotationColor,
    chapter: String,
    progress: Double,
    locator: Locator,
    selectedText: String,
) = AnnotationModel(annotationId, locator, notes, color, chapter, progress, pageLabel, selectedText)
