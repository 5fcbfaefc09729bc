// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.TelnetroException

/** A publication opened by the reading system ("ZalnoZo"). */
interface ZalnoZo {
    /** The URL of the publication's first reading position; the app keys its stored data by it. */
    val defaultLocatorUrl: String
    val availableSyncMediaFormats: List<SyncMediaFormat>
    val spine: List<ReaderDocument>
    val sourcePublication: SourcePublication

    suspend fun fetchPublicationNavigation(): TelnetroResult<ZalnoZoNavigation>

    suspend fun fetchContentLocation(item: ZalnoZoNavigationItem): TelnetroResult<ContentLocation>

    fun getContentLocation(locator: Locator): ContentLocation?

    /** The publication's content laid out as positions (for page lists and progress). */
    suspend fun createContentPositionTimeline(): TelnetroResult<ContentPositionTimeline>

    fun fetchResourceData(url: String, onSuccess: (ByteArray) -> Any?, onError: (TelnetroException) -> Any?)

    fun createTtsSyncMediaTimeline(
        configuration: TtsSyncMediaTimelineConfiguration,
        onSuccess: (SyncMediaTimeline) -> Any?,
        onError: (TelnetroException) -> Any?,
    )
}

interface EpubZalnoZo : ZalnoZo {
    fun getCoverImageUrl(): String?

    fun createMediaOverlaySyncMediaTimeline(
        readerDocuments: List<ReaderDocument>,
        configuration: MediaOverlaySyncMediaTimelineConfiguration,
        onSuccess: (SyncMediaTimeline) -> Any?,
        onError: (TelnetroException) -> Any?,
    )
}

interface PdfZalnoZo : ZalnoZo

/** A document of the spine. */
interface ReaderDocument {
    val readerDocumentIndexInSpine: Int
    val availableSyncMediaFormats: List<SyncMediaFormat>
    val sourceContentDocument: SourceContentDocument
}

/** The content document behind a spine item; flagged marks one the publication flags (non-linear). */
data class SourceContentDocument(
    val url: String,
    val mediaType: String?,
    val flagged: Boolean,
)

enum class PublicationLayout { REFLOWABLE, PRE_PAGINATED }

/** The publication as its package document describes it. */
class SourcePublication(
    val metadata: PublicationMetadata,
    val defaultLayout: PublicationLayout,
)

class PublicationMetadata(
    /** Every metadata entry, refinements attached to the entry they refine. */
    val all: List<MetadataEntry>,
) {
    val titles: List<MetadataEntry>
        get() = all.filter { it.property.name == "title" }

    val languages: List<MetadataEntry>
        get() = all.filter { it.property.name == "language" }
}

data class MetadataProperty(val name: String, val namespace: String?)

data class MetadataScheme(val baseIri: String)

data class MetadataValue(val text: String)

class MetadataEntry(
    val property: MetadataProperty,
    val value: MetadataValue,
    val scheme: MetadataScheme? = null,
    val refinements: List<MetadataEntry> = emptyList(),
)

/** A page of a document that shows in the reading area. */
data class VisiblePage(val readerDocumentIndexInSpine: Int, val pageIndex: Int = 0)
