/*
 * Maps between positions on an audio timeline and table-of-contents entries of one publication,
 * identified by its hash signature. Only TOC items whose spine index matches some segment's
 * readerDocumentIndexInSpine are used. These are gathered depth-first and cached on the first
 * navigation query that passes the publication checks. getNavigationItemReferences finds the item
 * at or just before a position and returns next, previous and current references.
 * getTimelinePosition maps a TocItem back to a segment index with its anchorIndex as the offset.
 */
package app.audio

import app.audiobook.publication.PublicationNavigation
import app.audiobook.publication.TocItem
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import com.telnetro.readingsystem.base.ZalnoZoNavigationItemReference
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

class PublicationAudioTimeline constructor(
    timelineId: Int,
    initialSegments: List<SyncMediaSegmentData>,
    mediaObjects: List<SyncMediaObjectData>,
    resourceProvider: ResourceProvider,
    private val publicationHashSignature: String
) : SyncAudioTimeline(timelineId, initialSegments, mediaObjects, resourceProvider, publicationHashSignature) {
    override val timelineData: SyncMediaTimelineData?
        get() {
            return null
        }

    /**
     * This is filled once and never cleared, so an empty list is also kept when the publication
     * has no TOC.
     */
    private var cachedItems: List<TocItem>? = null

    /**
     * Collects items in pre-order, parent before children, and visits children even when the
     * parent does not match. For a parent at spine 2 with children at spines 3 and 4, on a
     * timeline covering only spine 3, the result is the spine-3 child.
     */
    private fun collectItemsForSegments(items: List<TocItem>): MutableList<TocItem> {
        val result = mutableListOf<TocItem>()

        for (item in items) {
            // Check if the publication item spine index is equal to any of the
            // spine indices for the segments in the audio timeline
            if (mediaTimeline.segments.any { it.readerDocumentIndexInSpine == item.spineIndex }) {
                result.add(item)
            }

            // Recursively collect the navigation items from the child items
            result.addAll(collectItemsForSegments(item.childItems))
        }

        return result
    }

    override fun getNavigationItemReferences(
        timelinePosition: SyncMediaTimelinePositionData,
        publicationNavigation: ZalnoZoNavigation,
        options: FetchNavigationItemReferencesOptions
    ): FetchNavigationItemReferencesResult {
        // A navigation object of another type, or one from a different publication, yields three
        // empty lists.
        if (publicationNavigation !is PublicationNavigation) return FetchNavigationItemReferencesResult(listOf(), listOf(), listOf())
        if (publicationNavigation.publicationHashSignature != publicationHashSignature) return FetchNavigationItemReferencesResult(listOf(), listOf(), listOf())

        val tocCollection = publicationNavigation.navigationCollections.find { it.type == NavigationCollectionType.TOC }

        // Cache the TOC items that belong to the segments of this timeline
        val items = cachedItems ?: (if (tocCollection != null) collectItemsForSegments(tocCollection.children) else listOf()).also {
            cachedItems = it
        }

        // A null collectionTypes counts as not requesting TOC.
        if (options.collectionTypes?.contains(NavigationCollectionType.TOC) != true || tocCollection == null || items.isEmpty()) {
            return FetchNavigationItemReferencesResult(listOf(), listOf(), listOf())
        }

        // An index past the last segment puts the first item in the second list, which is the
        // previous slot in the result order used below.
        if (timelinePosition.segmentIndex > mediaTimeline.segments.size - 1) {
            val firstItem = items.firstOrNull()
            return FetchNavigationItemReferencesResult(
                listOf(),
                // If the timeline position is out-of-range for this timeline
                // then just include the first navigation item in the result
                firstItem?.let { listOf(ZalnoZoNavigationItemReference(it.spineIndex!!, it, tocCollection)) } ?: listOf(),
                listOf()
            )
        }

        val readerDocumentIndexInSpine = mediaTimeline.segments[timelinePosition.segmentIndex].readerDocumentIndexInSpine

        // An exact match needs the same spine document and an anchorIndex equal to the offset in
        // milliseconds.
        var targetItemIndex = items.indexOfFirst { item ->
            val isSameAnchor = item.anchorIndex == timelinePosition.offsetWithinSegmentMs

            item.spineIndex == readerDocumentIndexInSpine && isSameAnchor
        }

        var includeCurrentItem = true

        if (targetItemIndex < 0) {
            includeCurrentItem = false

            // The provided timeline position does not directly map to a specific navigation item
            // so check which items are closer to this offset

            targetItemIndex = -1

            // Counts items from the start while each lies on an earlier spine, or on the same
            // spine with an anchor at or before the offset, and stops at the first item past the
            // position. For items (1,0),(2,0),(2,5000),(3,0) and a position at spine 2, offset
            // 3000, the index ends at 1, which is (2,0).
            for (item in items) {
                if (item.spineIndex!! <= readerDocumentIndexInSpine) {
                    if (item.spineIndex != readerDocumentIndexInSpine || item.anchorIndex <= timelinePosition.offsetWithinSegmentMs) {
                        targetItemIndex += 1

                        continue
                    }
                }

                break
            }

            // targetItemIndex is now the index of the last item at or before the current position,
            // which only counts as the current item in greedy mode
            if (options.greedy) {
                includeCurrentItem = true
            }
        }

        // The current item is reported only on an exact match or in greedy mode, and only when
        // some item lies at or before the position.
        val targetNavigationItem = if (includeCurrentItem && targetItemIndex >= 0) {
            listOf(items[targetItemIndex])
        } else {
            listOf()
        }

        // With a current item, previous is the one before it. Without one, the last item before
        // the position is previous. In the example above, that makes (2,0) previous and (2,5000)
        // next.
        val previousNavigationItem = if (includeCurrentItem) {
            if (targetItemIndex > 0) {
                listOf(items[targetItemIndex - 1])
            } else {
                listOf()
            }
        } else {
            if (targetItemIndex >= 0) {
                listOf(items[targetItemIndex])
            } else {
                listOf()
            }
        }

        // When no item precedes the position, the index is -1 and next becomes the first item.
        val nextNavigationItem = if (targetItemIndex < items.lastIndex) {
            listOf(items[targetItemIndex + 1])
        } else {
            listOf()
        }

        // The result arguments are ordered next, previous, then current.
        return FetchNavigationItemReferencesResult(
            nextNavigationItem.map { ZalnoZoNavigationItemReference(it.spineIndex!!, it, tocCollection) },
            previousNavigationItem.map { ZalnoZoNavigationItemReference(it.spineIndex!!, it, tocCollection) },
            targetNavigationItem.map { ZalnoZoNavigationItemReference(it.spineIndex!!, it, tocCollection) }
        )
    }

    /**
     * Uses the first segment whose spine index matches the item. For segments at spines 4, 5, 5
     * and an item at spine 5 with anchor 1200, the result is segment 1 at offset 1200.
     */
    override fun getTimelinePosition(navigationItem: ZalnoZoNavigationItem): TelnetroResult<SyncMediaTimelinePositionData> {
        val castTocItem = navigationItem as? TocItem

        if (castTocItem == null) {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.InvalidNavigationItemType(
                    "The provided ZalnoZoNavigationItem implementation was not created by the Telnetro library"
                )
            )
        }

        if (castTocItem.publicationHashSignature != publicationHashSignature) {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.IncorrectNavigationItemPublication(
                    "The provided ZalnoZoNavigationItem does not refer to the same publication as this timeline"
                )
            )
        }

        val segmentIndex = mediaTimeline.segments.indexOfFirst { it.readerDocumentIndexInSpine == castTocItem.spineIndex }

        // An item in the right publication whose spine document has no segment here is reported as
        // outside the timeline.
        if (segmentIndex < 0) {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.NavigationItemOutsideTimeline(
                    "The provided ZalnoZoNavigationItem refers to a position in the publication which is outside this timeline"
                )
            )
        }

        return TelnetroResult.Success(
            SyncMediaTimelinePositionData(
                segmentIndex,
                castTocItem.anchorIndex
            )
        )
    }
}
