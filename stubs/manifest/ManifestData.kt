// Stand-in for the reading-system SDK (the W3C publication-manifest model of its audiobook adapter), written from the calls in formatadapter/wpaudiobook and app/audiobook.
package manifest

enum class TextDirection { LTR, RTL, AUTO }

/** A string in a language and writing direction. */
data class LocalizedString(val value: String, val language: String? = null, val direction: TextDirection? = null)

/** A person or organisation credited by the manifest (author, reader...). */
data class Contributor(val names: List<LocalizedString>, val identifier: String? = null, val url: String? = null)

/** A resource the manifest links to: a reading-order item, a cover, the table of contents. */
data class LinkedResource(
    val url: String,
    val encodingFormat: String? = null,
    val name: List<LocalizedString> = emptyList(),
    val rel: List<String> = emptyList(),
    val duration: Double? = null,
    val identifier: String = url,
)

/** A problem found while processing the manifest; processing goes on past it. */
data class ValidationError(val message: String, val property: String? = null)

/** The manifest as processed. */
data class ManifestData(
    val identifiers: List<LinkedResource> = emptyList(),
    val names: List<LocalizedString> = emptyList(),
    val authors: List<Contributor> = emptyList(),
    val readers: List<Contributor> = emptyList(),
    val languages: List<String> = emptyList(),
    val readingOrder: List<LinkedResource> = emptyList(),
    val resources: List<LinkedResource> = emptyList(),
    val links: List<LinkedResource> = emptyList(),
    val duration: Double? = null,
)
