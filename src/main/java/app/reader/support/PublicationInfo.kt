package app.reader.support

import com.telnetro.readingsystem.audio.AudioPublication
import com.telnetro.readingsystem.base.ZalnoZo

// Prefers a creator whose role refinement is "aut", falling back to the first creator.
internal fun ZalnoZo.getCreatorName(): String? {
    val metadata = this.sourcePublication.metadata
    val creators = metadata.all.filter {
        it.property.name == "creator"
    }
    // A role counts only with the LOC vocabulary scheme, so a bare "aut" falls back to the first
    // creator. Returns null without creators.
    val creator = creators.firstOrNull {
        it.refinements.any {
            (it.property.name == "role") && ((it.scheme?.baseIri == "http://id.loc.gov/vocabulary/") && (it.value.text == "aut"))
        }
    }
    ?: creators.firstOrNull()
    return creator?.value?.text
}

// True for an audiobook, which has no text to show.
internal fun ZalnoZo.isAudiobook(): Boolean = this is AudioPublication

internal fun ZalnoZo.hasFlaggedSpineDocument(): Boolean {
    return this.spine.any {
        it.sourceContentDocument.flagged
    }
}

/**
 * Null when the publication has no titles.
 */
internal fun ZalnoZo.getFirstTitle(): String? {
    val metadata = this.sourcePublication.metadata
    val item = metadata.titles.firstOrNull()
    return item?.value?.text
}

/** The same reads under the names the settings callbacks use. */
internal object PublicationInfo {
    /** A publication with a flagged spine document. */
    fun isSpecialPublication(publication: ZalnoZo): Boolean = publication.hasFlaggedSpineDocument()
}
