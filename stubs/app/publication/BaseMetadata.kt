// Stand-in for the reading-system SDK: the base of its publication-metadata objects (app/metadata/EpubMetadataWriter).
package app.publication

import app.metadata.JsonWritable
import app.model.MetadataType
import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException

/** A publication's titles, creators, identifiers and languages, as items of the metadata model. */
open class BaseMetadata(
    val titles: ArrayList<*>,
    val creators: ArrayList<*>,
    val identifiers: ArrayList<*>,
    val languages: ArrayList<*>,
    val type: MetadataType,
) {
    /** Writes the type and the four lists into the object the generator has open. */
    @Throws(IOException::class)
    open fun writeFields(generator: JsonGenerator) {
        generator.writeStringField("type", type.name)
        writeItems(generator, "titles", titles)
        writeItems(generator, "creators", creators)
        writeItems(generator, "identifiers", identifiers)
        writeItems(generator, "languages", languages)
    }

    /** Metadata items as objects; anything else (strings, numbers) as the plain JSON value. */
    private fun writeItems(generator: JsonGenerator, name: String, items: List<*>) {
        generator.writeArrayFieldStart(name)
        for (item in items) {
            if (item is JsonWritable) {
                generator.writeStartObject()
                item.writeFields(generator)
                generator.writeEndObject()
            } else {
                generator.writeObject(item)
            }
        }
        generator.writeEndArray()
    }
}
