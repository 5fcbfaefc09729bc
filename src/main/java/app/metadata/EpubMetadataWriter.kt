/*
 * Writes EPUB publication metadata as JSON fields. The constructor hands titles, creators,
 * identifiers and languages to BaseMetadata with the EPUB type, and writeFields runs the inherited
 * fields first, then appends uniqueIdentifier.
 */
package app.metadata

import app.model.Identifier
import app.model.MetadataType
import app.publication.BaseMetadata
import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException

class EpubMetadataWriter(
    titles: ArrayList<*>,
    creators: ArrayList<*>,
    identifiers: ArrayList<*>,
    languages: ArrayList<*>,
    private val uniqueIdentifier: Identifier?
) : BaseMetadata(
    titles,
    creators,
    identifiers,
    languages,
    MetadataType.EPUB_PUBLICATION_METADATA
) {

    @Throws(IOException::class)
    override fun writeFields(generator: JsonGenerator) {
        super.writeFields(generator)
        // The key is always written: as a nested object when an identifier is set, and as JSON
        // null otherwise.
        uniqueIdentifier?.let {
            generator.writeFieldName("uniqueIdentifier")
            generator.writeStartObject()
            it.writeFields(generator)
            generator.writeEndObject()
        } ?: generator.writeNullField("uniqueIdentifier")
    }

}
