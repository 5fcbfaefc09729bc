// Stand-in for the reading-system SDK: a PDF publication, read for its page count and title.
package com.telnetro.readingsystem.base.internal

import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.MetadataEntry
import com.telnetro.readingsystem.base.MetadataProperty
import com.telnetro.readingsystem.base.MetadataValue
import com.telnetro.readingsystem.base.PdfZalnoZo
import com.telnetro.readingsystem.base.PublicationLayout
import com.telnetro.readingsystem.base.PublicationMetadata
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.SourceContentDocument
import com.telnetro.readingsystem.base.SourcePublication
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.TtsSyncMediaTimelineConfiguration
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import com.telnetro.readingsystem.exception.TelnetroException
import util.sha1

/**
 * A PDF: one spine document per page. The stand-in does not render or extract the pages' text; it
 * reads the page count (the /Count of the page tree) and the document information's /Title.
 */
internal class PdfPublication(source: RandomAccessDataSource) : PdfZalnoZo, StandInPublication {
    val pageCount: Int
    val title: String?
    private val baseUrl: String

    init {
        val size = source.size
        val head = source.fetchChunk(0, minOf(size, 1024L))
        if (!String(head, Charsets.ISO_8859_1).startsWith("%PDF-")) throw TelnetroException("Not a PDF file", "INVALID_PUBLICATION")
        baseUrl = "https://zalnozo.telnetro/" + (head + size.toString().toByteArray()).sha1().joinToString("") { "%02x".format(it) }.take(16) + "/"
        var count = 0
        var foundTitle: String? = null
        var start = 0L
        while (start < size) {
            val end = minOf(size, start + CHUNK)
            val chunk = String(source.fetchChunk(start, minOf(size, end + OVERLAP)), Charsets.ISO_8859_1)
            for (match in COUNT.findAll(chunk)) {
                // The /Count of a page tree node: its dictionary says /Type /Pages.
                val open = chunk.lastIndexOf("<<", match.range.first).coerceAtLeast(0)
                val close = chunk.indexOf(">>", match.range.last).let { if (it < 0) chunk.length else it }
                if (PAGES_TYPE.containsMatchIn(chunk.substring(open, close))) {
                    count = maxOf(count, match.groupValues[1].toInt())
                }
            }
            if (foundTitle == null) foundTitle = TITLE.find(chunk)?.let { decodeString(it.groupValues[1]) }
            start = end
        }
        pageCount = count
        title = foundTitle?.takeIf { it.isNotBlank() }
    }

    override val spine: List<ReaderDocument> = (0 until pageCount).map {
        ReaderDocumentImpl(SpineItemIndex(it), "page-${it + 1}", SourceContentDocument("${baseUrl}page-${it + 1}", "application/pdf", false), emptyList())
    }

    /** The pages' text is not extracted: each page counts as one position of the timeline. */
    override val text = PublicationText(spine.map { it.sourceContentDocument.url }) { HtmlText(" ", emptyMap(), listOf(0..0), null, null) }

    override val startIndex: Int = 0

    override val defaultLocatorUrl: String = spine.firstOrNull()?.sourceContentDocument?.url ?: baseUrl

    override val availableSyncMediaFormats: List<SyncMediaFormat> = emptyList()

    override val sourcePublication = SourcePublication(
        PublicationMetadata(listOfNotNull(title?.let { MetadataEntry(MetadataProperty("title", EpubPackage.DC_NAMESPACE), MetadataValue(it)) })),
        PublicationLayout.PRE_PAGINATED,
    )

    private val navigation = EpubNavigation(emptyList())

    // The stand-in reads no PDF outline: a PDF has an empty table of contents.
    override suspend fun fetchPublicationNavigation(): TelnetroResult<ZalnoZoNavigation> = TelnetroResult.Success(navigation)

    override suspend fun fetchContentLocation(item: ZalnoZoNavigationItem): TelnetroResult<ContentLocation> =
        TelnetroResult.Error(TelnetroException("The PDF has no navigation items"))

    override fun getContentLocation(locator: Locator): ContentLocation? = null

    override suspend fun createContentPositionTimeline(): TelnetroResult<ContentPositionTimeline> =
        TelnetroResult.Success(ContentPositionTimeline(text))

    override fun fetchResourceData(url: String, onSuccess: (ByteArray) -> Any?, onError: (TelnetroException) -> Any?) {
        onError(TelnetroException("Resource not found: $url", "RESOURCE_NOT_FOUND"))
    }

    override fun createTtsSyncMediaTimeline(
        configuration: TtsSyncMediaTimelineConfiguration,
        onSuccess: (SyncMediaTimeline) -> Any?,
        onError: (TelnetroException) -> Any?,
    ) {
        onError(TelnetroException("Text-to-speech is not available for PDF publications", "SYNC_MEDIA_UNAVAILABLE"))
    }

    private companion object {
        const val CHUNK = 4L * 1024 * 1024
        const val OVERLAP = 1024L
        val COUNT = Regex("""/Count\s+(\d+)""")
        val PAGES_TYPE = Regex("""/Type\s*/Pages\b""")
        val TITLE = Regex("""/Title\s*(\((?:\\.|[^\\)])*\)|<[0-9A-Fa-f\s]*>)""")

        /** A PDF string, literal "(...)" or hex "<...>", in PDFDocEncoding or UTF-16BE. */
        fun decodeString(value: String): String {
            val bytes = if (value.startsWith("<")) {
                value.removeSurrounding("<", ">").filter { !it.isWhitespace() }.chunked(2).map { it.padEnd(2, '0').toInt(16).toByte() }.toByteArray()
            } else {
                val out = java.io.ByteArrayOutputStream()
                val s = value.removeSurrounding("(", ")")
                var i = 0
                while (i < s.length) {
                    val c = s[i]
                    if (c == '\\' && i + 1 < s.length) {
                        val n = s[i + 1]
                        when {
                            n in '0'..'7' -> {
                                val octal = s.substring(i + 1).takeWhile { it in '0'..'7' }.take(3)
                                out.write(octal.toInt(8))
                                i += octal.length
                            }
                            n == 'n' -> out.write('\n'.code)
                            n == 'r' -> out.write('\r'.code)
                            n == 't' -> out.write('\t'.code)
                            else -> out.write(n.code)
                        }
                        i += 2
                        continue
                    }
                    out.write(c.code)
                    i++
                }
                out.toByteArray()
            }
            return if (bytes.size >= 2 && bytes[0] == 0xFE.toByte() && bytes[1] == 0xFF.toByte()) {
                String(bytes, 2, bytes.size - 2, Charsets.UTF_16BE)
            } else {
                String(bytes, Charsets.ISO_8859_1)
            }
        }
    }
}
