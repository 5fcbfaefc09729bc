/*
 * Converts data for the highlight and click-handling code, by kind. Kind 1 turns stored view
 * annotations into Highlight objects, taking the colour from the range style's CSS
 * background-color. Every other kind tells from a mouse event whether the clicked node lies
 * outside a fixed set of form and disclosure elements.
 */
package app.di

import app.highlight.Highlight
import app.highlight.HighlightColor
import app.highlight.fromCssColor
import com.telnetro.reader.database.model.ViewAnnotationEntity
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions

public class ConverterFunction(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        1 -> {
            val rawList = p1 as List<*>

            rawList.map { obj ->
                val annotation = obj as ViewAnnotationEntity
                // A null options, a null style map or an absent key all yield null here.
                val colorString =
                    annotation.options?.rangeStyle?.get("background-color")

                val date = annotation.date ?: ""
                // When the parse gives null, the highlight falls back to PURPLE.
                val color = HighlightColor.fromCssColor(colorString)
                    ?: HighlightColor.PURPLE

                val userNote = annotation.note ?: ""

                Highlight(
                    annotation.id,
                    annotation.publicationKey,
                    date,
                    color,
                    userNote,
                    annotation.progression,
                    annotation.locator,
                    annotation.text
                )
            }
        }

        else -> {
            val event = p1 as MouseEngineEventData
            // Clicks on these elements keep their default behaviour.
            val interactiveNodes = listOf(
                "textarea", "input", "select", "button", "details", "summary"
            )

            // A missing target or node data gives a null name, which is not in the list, so the
            // result is true.
            val nodeName =
                event.target?.nodeData?.nodeName

            // The match is case-sensitive: "BUTTON" is not in the list and yields true.
            nodeName !in interactiveNodes
        }
    }
}

// Kind 1 reads the annotation's columns under these names, in the order of Highlight's parameters:
// null notes and chapter become empty strings, as in AnnotationMapper kind 1.
private val ReaderViewAnnotationOptions.rangeStyle get() = rangeStyles
private val ViewAnnotationEntity.publicationKey get() = pageLabel
private val ViewAnnotationEntity.date get() = notes
private val ViewAnnotationEntity.note get() = chapter
private val ViewAnnotationEntity.progression get() = progress
private val ViewAnnotationEntity.text get() = selectedText
