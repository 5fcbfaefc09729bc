// Stand-in for the reading-system SDK (com.telnetro.core.io): serves the entries of a zip archive,
// such as an audiobook package (LPF), by URL, whole or by byte range.
package com.telnetro.core.io

import android.net.Uri
import app.typeref.UriUtils
import com.telnetro.readingsystem.base.internal.ZipArchive
import com.telnetro.readingsystem.base.internal.withKnownSize
import java.io.FileNotFoundException

/** The archive's entry at path "a/b.wav" has the URL baseUrl + "a/b.wav"; relative URLs resolve against baseUrl. */
class ZipResourceProvider(dataSource: RandomAccessDataSource) : ResourceProvider {
    private val archive = ZipArchive(dataSource.withKnownSize())

    override val baseUrl: String = "https://zalnozo.telnetro/${archive.checksum.take(16)}/"

    override val resourceManifest: List<ResourceMetadata>
        get() = archive.names.map { metadataOf(baseUrl + it, it) }

    override fun acceptsUrl(url: String): Boolean = pathOf(url)?.let { archive.contains(it) } == true

    override fun fetch(resourceHref: String, options: ResourceRequestOptions): ResourceResponse {
        val path = existingPath(resourceHref)
        val bytes = archive.read(path)!!
        val range = options.range ?: return ByteArrayResourceResponse(metadataOf(resourceHref, path), bytes)
        val start = range.start.coerceIn(0, bytes.size.toLong()).toInt()
        val end = ((range.endInclusive ?: bytes.size.toLong()) + 1).coerceIn(start.toLong(), bytes.size.toLong()).toInt()
        return ByteArrayResourceResponse(metadataOf(resourceHref, path), bytes.copyOfRange(start, end))
    }

    override fun fetchMetadata(resourceHref: String, options: ResourceRequestOptions): ResourceMetadata =
        metadataOf(resourceHref, existingPath(resourceHref))

    private fun existingPath(url: String): String =
        pathOf(url)?.takeIf { archive.contains(it) } ?: throw FileNotFoundException("No resource $url in the archive")

    /** The entry path of a URL under baseUrl, without its query and fragment. */
    private fun pathOf(url: String): String? {
        val absolute = UriUtils.toContentUrl(UriUtils.resolve(url, Uri.parse(baseUrl))).substringBefore('?')
        return if (absolute.startsWith(baseUrl)) Uri.decode(absolute.removePrefix(baseUrl)) else null
    }

    private fun metadataOf(url: String, path: String) =
        ResourceMetadata(url, archive.uncompressedSize(path), rangeSupported = true)
}
