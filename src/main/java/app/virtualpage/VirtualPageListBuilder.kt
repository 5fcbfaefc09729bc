package app.virtualpage

import kotlinx.coroutines.ensureActive
import com.telnetro.readingsystem.base.TimelineRange
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ZalnoZo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VirtualPageListBuilder {
  /**
   * Builds a virtual page list based on the publication navigation structure.
   *
   * 1. If the navigation structure contains a page list, use it to generate the virtual pages
   * 2. If the navigation structure does NOT contain a page list, split the publication per spine items
   *    and further split the spine items based on [maxPageLength]
   */

  suspend fun build(publication: ZalnoZo, timeline: ContentPositionTimeline, maxPageLength: Int): Result<VirtualPageList> =
    withContext(Dispatchers.Main) {
      // A missing navigation result is a failure. An empty collection list falls through to the
      // spine split.
      val navigation = publication.fetchPublicationNavigation().getOrNull()?.navigationCollections

      if (navigation == null) {
        return@withContext Result.failure(
          Exception("Failed to build VirtualPageList. Failed to fetch publication navigation."),
        )
      }

      // Checks for cancellation after the suspending fetch and before the heavier building work.
      coroutineContext.ensureActive()

      // Only the first page list collection is used.
      val pageList = navigation.firstOrNull { collection ->
        collection.type == NavigationCollectionType.PAGE_LIST
      }

      val pages = if (pageList != null) {
        NavTreeVirtualPageBuilder.buildFromNavTree(pageList, timeline, coroutineContext)
          .getOrElse { return@withContext Result.failure(it) }
      } else {
        // Spine failures are wrapped here, while nav tree failures above are passed on unchanged.
        val timelineRanges =
          SpineVirtualPageListBuilder.build(timeline, publication.spine, coroutineContext)
            .getOrElse {
              return@withContext Result.failure(
                Exception("Failed to build VirtualPageList", it),
              )
            }

        // idx keeps counting across spine ranges, so indices and labels stay continuous over the
        // whole publication.
        var idx = 0
        buildList {
          timelineRanges.forEach { timelineRange ->
            var currentStart = timelineRange.start
            val end = timelineRange.end

            // An empty range adds no pages. maxPageLength must be positive, otherwise currentStart
            // never advances. Example: 100 on [0,250) gives [0,100), [100,200) and [200,250).
            while (currentStart < end) {
              val next = currentStart + maxPageLength
              val pageEnd = if (next < end) next else end
              add(
                VirtualPageData(
                  idx.inc().toString(),
                  idx++,
                  TimelineRange(currentStart, pageEnd),
                ),
              )

              currentStart = pageEnd
            }
            coroutineContext.ensureActive()
          }
        }
      }

      return@withContext Result.success(VirtualPageList(timeline, pages))
    }
}
