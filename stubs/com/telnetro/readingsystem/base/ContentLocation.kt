// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.internal.PublicationText
import com.telnetro.readingsystem.exception.TelnetroException

/** A location in a publication, as resolved against its content. */
interface ContentLocation {
    val locator: Locator
    val contentResolver: ContentResolver?

    suspend fun collapseToStart(): TelnetroResult<ContentLocation>

    fun collapseToStart(onSuccess: (ContentLocation) -> Any?, onError: (TelnetroException) -> Any?)

    suspend fun fetchNavigationItemReferences(options: FetchNavigationItemReferencesOptions): TelnetroResult<FetchNavigationItemReferencesResult>

    fun fetchNavigationItemReferences(
        options: FetchNavigationItemReferencesOptions,
        onSuccess: (FetchNavigationItemReferencesResult) -> Any?,
        onError: (TelnetroException) -> Any?,
    )

    suspend fun fetchContentBlockTargets(mode: ContentBlockTargetFetchMode): TelnetroResult<List<ContentBlockTarget>>
}

/** Reads the text around a location. */
interface ContentResolver {
    suspend fun fetchTextContent(): TelnetroResult<String>

    suspend fun fetchTextContentBefore(maxCharacters: Int): TelnetroResult<String>

    suspend fun fetchTextContentAfter(maxCharacters: Int): TelnetroResult<String>
}

enum class ContentBlockTargetFetchMode {
    INTERSECTING,
    INTERSECTING_OR_NEAREST_AFTER,
    INTERSECTING_OR_NEAREST_BEFORE,
}

/** A block of content (a paragraph, heading, list item...) of a document. */
interface ContentBlock {
    val readerDocumentIndexInSpine: Int
    val textContent: String

    suspend fun fetchLocator(): TelnetroResult<Locator>
}

class ContentBlockTarget(val contentBlock: ContentBlock, val offsetWithinContentBlock: Int = 0)

/** A range of positions of a content-position timeline, end exclusive. */
data class TimelineRange(val start: Int, val end: Int)

/**
 * The publication's content laid out as a line of positions (one per character of text in the
 * stand-in), so that locators and navigation items can be turned into numbers and back.
 */
class ContentPositionTimeline internal constructor(private val text: PublicationText) {
    @get:JvmName("lengthValue")
    val length: Int
        get() = text.length

    fun getLength(): Int = length

    suspend fun fetchTimelineRange(locator: Locator): TelnetroResult<TimelineRange> =
        text.rangeOf(locator)?.let { TelnetroResult.Success(TimelineRange(it.first, it.last + 1)) }
            ?: TelnetroResult.Error(TelnetroException("Locator is not in the publication: $locator"))

    suspend fun fetchTimelineRange(item: ZalnoZoNavigationItem): TelnetroResult<TimelineRange> {
        val start = text.positionOf(item)
            ?: return TelnetroResult.Error(TelnetroException("Navigation item does not target the spine: ${item.href}"))
        return TelnetroResult.Success(TimelineRange(start, text.endOfSection(item, start)))
    }

    suspend fun fetchTimelinePosition(locator: Locator): TelnetroResult<Int> =
        text.rangeOf(locator)?.let { TelnetroResult.Success(it.first) }
            ?: TelnetroResult.Error(TelnetroException("Locator is not in the publication: $locator"))

    fun fetchTimelinePosition(item: ZalnoZoNavigationItem, onSuccess: (Int) -> Any?, onError: (TelnetroException) -> Any?) {
        val position = text.positionOf(item)
        if (position != null) onSuccess(position) else onError(TelnetroException("Navigation item does not target the spine: ${item.href}"))
    }

    suspend fun fetchTimelinePositionsForNavigationItems(items: List<ZalnoZoNavigationItem>): TelnetroResult<List<TelnetroResult<Int>>> =
        TelnetroResult.Success(items.map { item ->
            text.positionOf(item)?.let { TelnetroResult.Success(it) }
                ?: TelnetroResult.Error(TelnetroException("Navigation item does not target the spine: ${item.href}"))
        })

    suspend fun fetchLocator(position: Int): TelnetroResult<Locator> =
        text.locatorAt(position)?.let { TelnetroResult.Success(it) }
            ?: TelnetroResult.Error(TelnetroException("Position $position is outside the timeline"))
}
