// Stand-in for the reading-system SDK (its length types, kept in the package the tree imports), written from the app's calls.
package length

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/** A CSS-like length: a number and its unit. */
data class Length(val value: Double, val unit: LengthUnit) {
    constructor(value: Int, unit: LengthUnit) : this(value.toDouble(), unit)

    /** Writes the fields only; the caller opens and closes the object. */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("value")
        generator.writeNumber(value)
        generator.writeFieldName("unit")
        unit.serialize(generator)
    }

    /** The CSS text of the length, as "12.5%" or "3em". */
    fun toCss(): String = "${value}${unit.value}"
}

enum class LengthUnit(val value: String) {
    PX("px"),
    EM("em"),
    REM("rem"),
    PERCENT("%"),
    VW("vw"),
    VH("vh");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: JsonNode): LengthUnit {
            if (!node.isTextual) {
                throw IOException(JsonErrorMessages.format("JsonParser: Expected a string when parsing LengthUnit. Actual: ", node))
            }
            val text = node.asText()
            return entries.firstOrNull { it.value == text }
                ?: throw IOException("JsonParser: Unknown LengthUnit: '$text'")
        }
    }
}

/** The margins of a page, one length per side. */
data class PageMargins(val top: Length, val right: Length, val bottom: Length, val left: Length)

object JsonErrorMessages {
    /** The prefix followed by the node's JSON text, for parse errors. */
    fun format(prefix: String, node: JsonNode?): String = prefix + (node?.toString() ?: "null")
}
