/*
 * Picks the engine format: openDocument maps PDF to FileFormat.PDF and anything else to EPUB.
 */
package app.reader.state

// The document formats the reader opens; a uri that is neither gives no type.
enum class DocumentType {
    PDF,
    EPUB
}
