/*
 * Answers navigation queries for an audio timeline by matching a publication's navigation items to
 * precomputed section start positions, grouped per collection type. The constructor hands timing
 * and media data to SyncMediaTimelineBase and keeps the per-collection sections, whose entries are
 * also merged into one list for lookups by id. getNavigationItemReferences maps a timeline
 * position to the sections before, at and after it, and getTimelinePosition maps a navigation item
 * back to its section's position. Both accept only this library's own navigation types whose
 * publication hash equals the one given at construction.
 */
package app.audio

import app.search.NavigationItem
import app.search.NavigationPositionEntry
import app.search.PublicationNavigation
import app.search.collections
import app.search.items
import app.search.publicationHash
import app.timeline.SegmentUtils
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import com.telnetro.readingsystem.base.ZalnoZoNavigationItemReference
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

/**
 * A SyncMediaTimeline implementation backed by a publication's navigation.
 */
internal class PublicationSyncTimeline(
    // The following fields are passed on to the base class:
    segmentDurationSum: Int,
    initialSegments: ArrayList<List<Int?>>,
    mediaObjects: List<MediaObject>,
    resourceProvider: ResourceProvider,

    private val webClientSyncMediaTimelineData: SyncMediaTimelineData,
    private val sectionsByCollection: LinkedHashMap<NavigationCollectionType, List<NavigationPositionEntry>>,
    private val publicationHashSignature: String
) : SyncMediaTimelineBase(
    segmentDurationSum,
    initialSegments,
    mediaObjects,
    resourceProvider,
    publicationHashSignature
) {
    /**
     * Entries of every collection are joined in the map's insertion order, so when an id appears
     * in several collections getTimelinePosition finds the entry of the earliest inserted one.
     */
    private val allPositions =
        ArrayList<NavigationPositionEntry>().also { positions ->
            sectionsByCollection.values.forEach { positions.addAll(it) }
        }

    override fun getTimelineData(): SyncMediaTimelineData? = webClientSyncMediaTimelineData

    override fun getNavigationItemReferences(
        timelinePosition: SyncMediaTimelinePositionData,
        publicationNavigation: ZalnoZoNavigation,
        options: FetchNavigationItemReferencesOptions,
    ): FetchNavigationItemReferencesResult {
        val empty = FetchNavigationItemReferencesResult(
            itemsAfter = emptyList(),
            itemsBefore = emptyList(),
            itemsInRange = emptyList(),
        )

        // A navigation of another implementation or of another publication yields empty lists
        // rather than an error.
        if (publicationNavigation !is PublicationNavigation || publicationNavigation.publicationHash != publicationHashSignature) {
            return empty
        }

        val itemsAfter = mutableListOf<ZalnoZoNavigationItemReference>()
        val itemsBefore = mutableListOf<ZalnoZoNavigationItemReference>()
        val itemsInRange = mutableListOf<ZalnoZoNavigationItemReference>()

        // Collection types are processed in the order requested and their references are appended
        // to shared lists. A null list means no types, and a type missing from the navigation or
        // from the precomputed sections is skipped.
        for (collectionType in options.collectionTypes.orEmpty()) {
            val collection =
                publicationNavigation.collections.firstOrNull { it.type == collectionType }
                    ?: continue
            val sections = sectionsByCollection[collectionType] ?: continue
            val greedy = options.greedy
            // Nested items are flattened so that sections can be resolved by id at any depth.
            val flattenedItems = flattenNavigationItems(items = collection.items)

            val result = if (sections.isEmpty()) {
                empty
            } else {
                // An exact match compares whole position values. Otherwise the code looks for the
                // first section starting after the position, which assumes the sections are sorted
                // ascending.
                val matchingIndex = sections.indexOfFirst { it.position == timelinePosition }

                // Example with sections at segments 0, 5 and 10 and a position at segment 7: there
                // is no exact match, the first later section is index 2, so the target is index 1.
                // A position before segment 0 gives index -1, which leaves only the first section
                // as the next item.
                val targetIndex: Int =
                    if (matchingIndex >= 0) {
                        matchingIndex
                    } else {
                        val firstLaterIndex = sections.indexOfFirst { section ->
                            val position = section.position
                            SegmentUtils.compareSegmentPositions(timelinePosition, position) < 0
                        }
                        // Without a later section, the position falls into the last one.
                        if (firstLaterIndex >= 0) firstLaterIndex - 1 else sections.lastIndex
                    }

                // If an absolute match was found, or greedy matching is enabled, then we also
                // include the target item in the returned result set:

                val targetSectionEntry: List<NavigationPositionEntry> =
                    if ((matchingIndex >= 0 || greedy) && targetIndex >= 0) {
                        listOf(sections[targetIndex])
                    } else {
                        emptyList()
                    }

                // With a target of -1 the next section is the first one.
                val nextSectionEntry: List<NavigationPositionEntry> =
                    if (targetIndex + 1 < sections.size) listOf(sections[targetIndex + 1]) else emptyList()

                // Without an exact match or greedy mode, the containing section counts as the
                // previous one rather than as in range. In the segment 7 example that puts segment
                // 5 before and segment 10 after, while greedy mode puts segment 5 in range and
                // segment 0 before.
                val previousSectionEntry: List<NavigationPositionEntry> =
                    if (matchingIndex < 0 && !greedy) {
                        if (targetIndex >= 0) listOf(sections[targetIndex]) else emptyList()
                    } else {
                        if (targetIndex > 0) listOf(sections[targetIndex - 1]) else emptyList()
                    }

                fun NavigationPositionEntry.asReferenced(): ZalnoZoNavigationItemReference {
                    // Each section id must be present among the collection's flattened items,
                    // since first throws when none matches.
                    val resolvedItem = flattenedItems.first { it.id == this.id }
                    return ZalnoZoNavigationItemReference(
                        index = this.index,
                        item = resolvedItem,
                        collection = collection,
                    )
                }

                FetchNavigationItemReferencesResult(
                    itemsInRange = targetSectionEntry.map { it.asReferenced() },
                    itemsBefore = previousSectionEntry.map { it.asReferenced() },
                    itemsAfter = nextSectionEntry.map { it.asReferenced() },
                )
            }

            itemsAfter.addAll(result.itemsAfter)
            itemsBefore.addAll(result.itemsBefore)
            itemsInRange.addAll(result.itemsInRange)
        }

        return FetchNavigationItemReferencesResult(
            itemsAfter = itemsAfter,
            itemsBefore = itemsBefore,
            itemsInRange = itemsInRange,
        )
    }

    /**
     * Checks run in order: item type, publication hash, then whether any section of any collection
     * has the item's id. The first failing check decides the returned error.
     */
    override fun getTimelinePosition(navigationItem: ZalnoZoNavigationItem): TelnetroResult<SyncMediaTimelinePositionData> {
        val item = navigationItem as? NavigationItem ?: run {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.InvalidNavigationItemType(
                    "The provided ZalnoZoNavigationItem implementation was not created by the Telnetro library"
                )
            )
        }

        if (item.publicationHash != publicationHashSignature) {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.IncorrectNavigationItemPublication(
                    "The provided ZalnoZoNavigationItem does not refer to the same publication as this timeline"
                )
            )
        }

        val sectionPosition = allPositions.firstOrNull { it.id == navigationItem.id }?.position
            ?: return TelnetroResult.Error(
                TelnetroAudioPlayerException.NavigationItemOutsideTimeline(
                    "The provided ZalnoZoNavigationItem refers to a position in the publication which is outside this timeline"
                )
            )

        return TelnetroResult.Success(data = sectionPosition)
    }


    companion object {
        /**
         * Depth-first, with each parent before its children: P with children C1 (which holds D)
         * and C2 gives P, C1, D, C2.
         */
        fun flattenNavigationItems(items: List<NavigationItem>): ArrayList<NavigationItem> {
            val result = ArrayList<NavigationItem>()
            items.forEach { item ->
                result.add(item)
                result.addAll(flattenNavigationItems(item.children))
            }
            return result
        }
    }
}
