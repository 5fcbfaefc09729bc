// Stand-in for the reading-system SDK: its publication-metadata model (app/metadata/EpubMetadataWriter, app/audiobook/publication/PublicationMetadataBuilder).
package app.model

import com.fasterxml.jackson.core.JsonGenerator

/** The writing direction of a string. */
enum class Direction { LTR, RTL }

/** A metadata value with its language and writing direction, each null when not given. */
data class DirectedString(val direction: Direction?, val language: String?, val value: String)

/** The kind of metadata a metadata object holds. */
enum class MetadataType { EPUB_PUBLICATION_METADATA }

/** A publication identifier as the engine's metadata carries it. */
interface Identifier {
    /** Writes its fields into the object the generator has open. */
    fun writeFields(generator: JsonGenerator)
}
