// Stand-in for the reading-system SDK: an EPUB publication read from its file.
package com.telnetro.readingsystem.base.internal

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ContentBlock
import com.telnetro.readingsystem.base.ContentBlockTarget
import com.telnetro.readingsystem.base.ContentBlockTargetFetchMode
import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.ContentResolver
import com.telnetro.readingsystem.base.EpubZalnoZo
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineConfiguration
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.SourceContentDocument
import com.telnetro.readingsystem.base.SourcePublication
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.TtsSyncMediaTimelineConfiguration
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import com.telnetro.readingsystem.base.ZalnoZoNavigationItemReference
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.toTelnetroException

/** The position of a document in the spine, as the engine names spine items. */
class SpineItemIndex(val indexInSpine: Int)

/** A document of the spine of an opened publication. */
class ReaderDocumentImpl internal constructor(
    val spineItem: SpineItemIndex,
    /** The id of the document's manifest item. */
    val documentId: String,
    override val sourceContentDocument: SourceContentDocument,
    override val availableSyncMediaFormats: List<SyncMediaFormat>,
) : ReaderDocument {
    override val readerDocumentIndexInSpine: Int
        get() = spineItem.indexInSpine
}

internal class EpubPublication(val epub: EpubPackage) : EpubZalnoZo, StandInPublication {
    override val spine: List<ReaderDocument> = epub.spine.map { item ->
        val formats = ArrayList<SyncMediaFormat>()
        if (item.item.mediaOverlayId != null) formats.add(SyncMediaFormat.EPUB_MEDIA_OVERLAY)
        formats.add(SyncMediaFormat.CONTENT_BLOCK_TTS)
        ReaderDocumentImpl(SpineItemIndex(item.index), item.item.id, SourceContentDocument(epub.urlOf(item.item.path), item.item.mediaType, !item.linear), formats)
    }

    override val text = PublicationText(spine.map { it.sourceContentDocument.url }) { index ->
        HtmlText.parse(epub.archive.read(epub.spine[index].item.path)?.toString(Charsets.UTF_8).orEmpty())
    }

    /** The spine index of the first linear document, where reading starts. */
    override val startIndex: Int = epub.spine.firstOrNull { it.linear }?.index ?: 0

    override val defaultLocatorUrl: String =
        epub.spine.getOrNull(startIndex)?.let { epub.urlOf(it.item.path) } ?: epub.urlOf(epub.packagePath)

    override val availableSyncMediaFormats: List<SyncMediaFormat> =
        spine.flatMap { it.availableSyncMediaFormats }.distinct().sortedBy { it.ordinal }

    override val sourcePublication = SourcePublication(epub.metadata, epub.layout)

    val contentPositionTimeline: ContentPositionTimeline by lazy { ContentPositionTimeline(text) }

    private val navigation: ZalnoZoNavigation by lazy {
        epub.readNavigation { url -> text.indexOfUrl(url) }.also { text.navigation = it }
    }

    override suspend fun fetchPublicationNavigation(): TelnetroResult<ZalnoZoNavigation> = try {
        TelnetroResult.Success(navigation)
    } catch (e: Exception) {
        TelnetroResult.Error(e.toTelnetroException())
    }

    override suspend fun fetchContentLocation(item: ZalnoZoNavigationItem): TelnetroResult<ContentLocation> {
        val locator = item.locator ?: item.href?.let { Locator(it) }
        val location = locator?.let { getContentLocation(it) }
            ?: return TelnetroResult.Error(TelnetroException("Navigation item does not target a document of the spine: ${item.href}"))
        return TelnetroResult.Success(location)
    }

    override suspend fun createContentPositionTimeline(): TelnetroResult<ContentPositionTimeline> = try {
        TelnetroResult.Success(contentPositionTimeline.also { navigation })
    } catch (e: Exception) {
        TelnetroResult.Error(e.toTelnetroException())
    }

    override fun getContentLocation(locator: Locator): ContentLocation? =
        if (text.indexOfUrl(locator.href) != null) EpubContentLocation(this, locator) else null

    override fun fetchResourceData(url: String, onSuccess: (ByteArray) -> Any?, onError: (TelnetroException) -> Any?) {
        val bytes = try {
            epub.pathOf(url)?.let { epub.archive.read(it) }
        } catch (e: Exception) {
            onError(e.toTelnetroException())
            return
        }
        if (bytes != null) onSuccess(bytes) else onError(TelnetroException("Resource not found: $url", "RESOURCE_NOT_FOUND"))
    }

    override fun getCoverImageUrl(): String? = epub.coverPath?.let { epub.urlOf(it) }

    override fun createTtsSyncMediaTimeline(
        configuration: TtsSyncMediaTimelineConfiguration,
        onSuccess: (SyncMediaTimeline) -> Any?,
        onError: (TelnetroException) -> Any?,
    ) {
        try {
            val segments = ArrayList<SyncMediaSegmentData>()
            for (document in spine) {
                if (document.sourceContentDocument.flagged) continue
                val content = text.document(document.readerDocumentIndexInSpine).content
                for (block in content.blocks) {
                    for (sentence in sentences(content.text, block)) {
                        segments.add(
                            SyncMediaSegmentData(
                                document.readerDocumentIndexInSpine,
                                text.locatorOf(document.readerDocumentIndexInSpine, sentence),
                                content.text.substring(sentence.first, sentence.last + 1),
                                null, null, null, null,
                            )
                        )
                    }
                }
            }
            onSuccess(TtsSyncMediaTimeline(defaultLocatorUrl, segments, configuration, languageOf()))
        } catch (e: Exception) {
            onError(e.toTelnetroException())
        }
    }

    override fun createMediaOverlaySyncMediaTimeline(
        readerDocuments: List<ReaderDocument>,
        configuration: MediaOverlaySyncMediaTimelineConfiguration,
        onSuccess: (SyncMediaTimeline) -> Any?,
        onError: (TelnetroException) -> Any?,
    ) {
        try {
            val segments = ArrayList<SyncMediaSegmentData>()
            val mediaObjects = ArrayList<SyncMediaObjectData>()
            val byId = epub.manifest.associateBy { it.id }
            for (document in readerDocuments) {
                val spineItem = epub.spine[document.readerDocumentIndexInSpine]
                val smil = spineItem.item.mediaOverlayId?.let { byId[it] } ?: continue
                val xml = parseXml(epub.archive.read(smil.path) ?: continue)
                val directory = smil.path.substringBeforeLast('/', "")
                for (par in xml.elements("par")) {
                    val textSrc = par.childElements("text").firstOrNull()?.getAttribute("src") ?: continue
                    val audio = par.childElements("audio").firstOrNull() ?: continue
                    val audioUrl = epub.urlOf(resolvePath(directory, audio.getAttribute("src")))
                    var mediaIndex = mediaObjects.indexOfFirst { it.url == audioUrl }
                    if (mediaIndex < 0) {
                        mediaObjects.add(SyncMediaObjectData(audioUrl, epub.mediaTypeOf(resolvePath(directory, audio.getAttribute("src")))))
                        mediaIndex = mediaObjects.size - 1
                    }
                    val target = epub.urlOf(resolvePath(directory, textSrc)) + textSrc.substringAfter('#', "").let { if (it.isEmpty()) "" else "#$it" }
                    val begin = parseClock(audio.getAttribute("clipBegin")) ?: 0
                    val end = parseClock(audio.getAttribute("clipEnd"))
                    segments.add(
                        SyncMediaSegmentData(document.readerDocumentIndexInSpine, Locator(target), null, mediaIndex, begin, end, end?.let { it - begin })
                    )
                }
            }
            if (segments.isEmpty()) {
                onError(TelnetroException("The publication has no media overlays for these documents", "NO_MEDIA_OVERLAY"))
            } else {
                onSuccess(MediaOverlaySyncMediaTimeline(defaultLocatorUrl, segments, mediaObjects, configuration, this))
            }
        } catch (e: Exception) {
            onError(e.toTelnetroException())
        }
    }

    /** The publication's first language (dc:language), if any. */
    fun languageOf(): String? = sourcePublication.metadata.languages.firstOrNull()?.value?.text

    /** Navigation references of a location, from the content-position timeline. */
    fun navigationReferences(locator: Locator, options: FetchNavigationItemReferencesOptions): FetchNavigationItemReferencesResult {
        val range = text.rangeOf(locator) ?: return FetchNavigationItemReferencesResult(emptyList(), emptyList(), emptyList())
        val start = range.first
        val end = if (range.isEmpty()) range.first else range.last + 1
        val itemsAfter = ArrayList<ZalnoZoNavigationItemReference>()
        val itemsBefore = ArrayList<ZalnoZoNavigationItemReference>()
        val itemsInRange = ArrayList<ZalnoZoNavigationItemReference>()
        for (collection in navigation.navigationCollections) {
            if (options.collectionTypes != null && collection.type !in options.collectionTypes) continue
            val positioned = flatten(collection.children).mapNotNull { item -> text.positionOf(item)?.let { item to it } }
                .sortedBy { it.second }
            val inside = positioned.filter { it.second in start until maxOf(end, start + 1) }
            val before = positioned.lastOrNull { it.second < start }
            val after = positioned.firstOrNull { it.second >= maxOf(end, start + 1) }
            val inRange = if (inside.isEmpty() && options.greedy && before != null) listOf(before) else inside
            inRange.forEach { itemsInRange.add(ZalnoZoNavigationItemReference(itemsInRange.size, it.first, collection)) }
            if (before != null && before !in inRange) itemsBefore.add(ZalnoZoNavigationItemReference(itemsBefore.size, before.first, collection))
            if (after != null) itemsAfter.add(ZalnoZoNavigationItemReference(itemsAfter.size, after.first, collection))
        }
        return FetchNavigationItemReferencesResult(itemsAfter, itemsBefore, itemsInRange)
    }

    private fun flatten(items: List<ZalnoZoNavigationItem>): List<ZalnoZoNavigationItem> = items.flatMap { listOf(it) + flatten(it.children) }

    companion object {
        private val SENTENCE_END = Regex("""(?<=[.!?\u2026])["'\u201d\u2019)]*\s+""")

        /** The sentences of a block, as ranges of the text. */
        fun sentences(text: String, block: IntRange): List<IntRange> {
            val result = ArrayList<IntRange>()
            var start = block.first
            val blockText = text.substring(block.first, block.last + 1)
            for (match in SENTENCE_END.findAll(blockText)) {
                val end = block.first + match.range.first
                if (end > start) result.add(start until end)
                start = block.first + match.range.last + 1
            }
            if (start <= block.last) result.add(start..block.last)
            return result
        }

        /** A SMIL clock value ("1:02:03.5", "12.5s", "500ms") in ms. */
        fun parseClock(value: String): Int? {
            if (value.isBlank()) return null
            val v = value.trim()
            return when {
                v.endsWith("ms") -> v.removeSuffix("ms").toDoubleOrNull()?.toInt()
                v.endsWith("s") -> v.removeSuffix("s").toDoubleOrNull()?.let { (it * 1000).toInt() }
                v.endsWith("min") -> v.removeSuffix("min").toDoubleOrNull()?.let { (it * 60_000).toInt() }
                v.endsWith("h") -> v.removeSuffix("h").toDoubleOrNull()?.let { (it * 3_600_000).toInt() }
                ':' in v -> v.split(':').map { it.toDoubleOrNull() ?: return null }.fold(0.0) { acc, part -> acc * 60 + part }.let { (it * 1000).toInt() }
                else -> v.toDoubleOrNull()?.let { (it * 1000).toInt() }
            }
        }
    }
}

/** A location resolved against an EPUB's text. */
internal class EpubContentLocation(private val publication: EpubPublication, override val locator: Locator) : ContentLocation {
    private val text = publication.text

    override val contentResolver: ContentResolver = object : ContentResolver {
        override suspend fun fetchTextContent(): TelnetroResult<String> = withRange { index, range ->
            text.document(index).content.text.substring(range.first, range.last + 1)
        }

        override suspend fun fetchTextContentBefore(maxCharacters: Int): TelnetroResult<String> = withRange { index, range ->
            val content = text.document(index).content.text
            content.substring(maxOf(0, range.first - maxCharacters), range.first)
        }

        override suspend fun fetchTextContentAfter(maxCharacters: Int): TelnetroResult<String> = withRange { index, range ->
            val content = text.document(index).content.text
            content.substring(range.first, minOf(content.length, range.first + maxCharacters))
        }
    }

    private inline fun <T> withRange(block: (Int, IntRange) -> T): TelnetroResult<T> {
        val (index, range) = text.localRangeOf(locator)
            ?: return TelnetroResult.Error(TelnetroException("Locator is not in the publication: $locator"))
        return TelnetroResult.Success(block(index, range))
    }

    private fun collapsed(): TelnetroResult<ContentLocation> = withRange { index, range ->
        EpubContentLocation(publication, text.locatorOf(index, range.first until range.first))
    }

    override suspend fun collapseToStart(): TelnetroResult<ContentLocation> = collapsed()

    override fun collapseToStart(onSuccess: (ContentLocation) -> Any?, onError: (TelnetroException) -> Any?) {
        when (val result = collapsed()) {
            is TelnetroResult.Success -> onSuccess(result.data)
            is TelnetroResult.Error -> onError(result.exception)
        }
    }

    override suspend fun fetchNavigationItemReferences(options: FetchNavigationItemReferencesOptions): TelnetroResult<FetchNavigationItemReferencesResult> =
        try {
            TelnetroResult.Success(publication.navigationReferences(locator, options))
        } catch (e: Exception) {
            TelnetroResult.Error(e.toTelnetroException())
        }

    override fun fetchNavigationItemReferences(
        options: FetchNavigationItemReferencesOptions,
        onSuccess: (FetchNavigationItemReferencesResult) -> Any?,
        onError: (TelnetroException) -> Any?,
    ) {
        val result = try {
            publication.navigationReferences(locator, options)
        } catch (e: Exception) {
            onError(e.toTelnetroException())
            return
        }
        onSuccess(result)
    }

    override suspend fun fetchContentBlockTargets(mode: ContentBlockTargetFetchMode): TelnetroResult<List<ContentBlockTarget>> = withRange { index, range ->
        val content = text.document(index).content
        val blocks = content.blocks
        val intersecting = blocks.filter { it.first <= maxOf(range.first, range.last) && it.last >= range.first }
        val chosen = when {
            intersecting.isNotEmpty() || mode == ContentBlockTargetFetchMode.INTERSECTING -> intersecting
            mode == ContentBlockTargetFetchMode.INTERSECTING_OR_NEAREST_AFTER -> listOfNotNull(blocks.firstOrNull { it.first >= range.first })
            else -> listOfNotNull(blocks.lastOrNull { it.last < range.first })
        }
        chosen.map { block ->
            ContentBlockTarget(EpubContentBlock(index, text.locatorOf(index, block), content.text.substring(block.first, block.last + 1)), maxOf(0, range.first - block.first))
        }
    }
}

internal class EpubContentBlock(
    override val readerDocumentIndexInSpine: Int,
    private val locator: Locator,
    override val textContent: String,
) : ContentBlock {
    override suspend fun fetchLocator(): TelnetroResult<Locator> = TelnetroResult.Success(locator)
}
