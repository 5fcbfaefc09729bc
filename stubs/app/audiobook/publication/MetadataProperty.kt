// Stand-in for the reading-system SDK: the manifest properties its audiobook metadata builder files items under (app/audiobook/publication/PublicationMetadataBuilder).
package app.audiobook.publication

private const val SCHEMA_ORG = "https://schema.org/"

/** A property of the publication manifest (schema.org vocabulary): its name and namespace. */
enum class MetadataProperty(val id: String, val namespace: String) {
    identifier("identifier", SCHEMA_ORG),
    inLanguage("inLanguage", SCHEMA_ORG),
    nameProperty("name", SCHEMA_ORG),
    author("author", SCHEMA_ORG),
    readBy("readBy", SCHEMA_ORG),
}
