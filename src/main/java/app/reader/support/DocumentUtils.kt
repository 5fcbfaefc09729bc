package app.reader.support

import android.content.Context
import android.net.Uri
import app.reader.state.DocumentType
import java.security.MessageDigest

/**
 * Case-sensitive suffix match with no dot required, so "/a.pdf" and "/mypdf" both give PDF. A null
 * path gives null.
 */
internal fun getDocumentType(uri: Uri): DocumentType? {
    val path = uri.path
    return if (path != null && path.endsWith("pdf")) {
        DocumentType.PDF
    } else if (path != null && path.endsWith("epub")) {
        DocumentType.EPUB
    } else {
        null
    }
}

/**
 * Hashes the UTF-8 bytes and returns 32 lowercase hex digits, two per byte.
 */
internal fun String.md5Hex(): String {
    return MessageDigest
        .getInstance("MD5")
        .digest(this.toByteArray())
        .joinToString("") { "%02x".format(it) }
}

/**
 * Return the document type of the uri as determined by its mime type.
 *
 * The mime type is only inspected when the content resolver can provide this information.
 * If this is not possible, or this mime type is not known, the fallback is to inspect
 * the end of the uri path.
 */
internal fun Uri.resolveDocumentType(context: Context): DocumentType? {
    val contentResolver = context.contentResolver
    val documentType = if (contentResolver != null) {
        // Substring match, e.g. "application/pdf" gives PDF and "application/epub+zip" gives EPUB.
        // A null or unrecognized type falls back to the path suffix.
        contentResolver.getType(this)?.let { mimeType ->
            if (mimeType.contains("pdf")) {
                DocumentType.PDF
            } else if (mimeType.contains("epub")) {
                DocumentType.EPUB
            } else {
                getDocumentType(this)
            }
        } ?: getDocumentType(this)
    } else {
        getDocumentType(this)
    }
    return documentType
}
