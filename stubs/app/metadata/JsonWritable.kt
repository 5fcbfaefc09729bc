// Stand-in for the reading-system SDK: a metadata item of its publication-metadata model, written as JSON (app/audiobook/publication/PublicationMetadataBuilder).
package app.metadata

import app.model.DirectedString
import com.fasterxml.jackson.core.JsonGenerator

/** A metadata property: its name and the vocabulary it belongs to. */
data class PropertyKey(val id: String, val namespace: String?)

/** One metadata item: its value, its own id (if any), its property and the items refining it. */
class JsonWritable(
    val value: DirectedString,
    val id: String?,
    val property: PropertyKey,
    val refinements: List<JsonWritable>,
) {
    /** Writes the item's fields into the object the generator has open; null parts are left out. */
    fun writeFields(generator: JsonGenerator) {
        generator.writeStringField("property", property.id)
        property.namespace?.let { generator.writeStringField("namespace", it) }
        id?.let { generator.writeStringField("id", it) }
        generator.writeStringField("value", value.value)
        value.language?.let { generator.writeStringField("language", it) }
        value.direction?.let { generator.writeStringField("direction", it.name.lowercase()) }
        if (refinements.isNotEmpty()) {
            generator.writeArrayFieldStart("refinements")
            refinements.forEach {
                generator.writeStartObject()
                it.writeFields(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }
    }
}
