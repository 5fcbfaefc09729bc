package app.virtualpage

import kotlinx.coroutines.ensureActive
import com.telnetro.readingsystem.base.TimelineRange
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.ZalnoZoNavigationCollection
import kotlin.coroutines.CoroutineContext

/**
 * Builds virtual pages from a page list navigation collection, each page spanning
 * from its item's timeline position to the next item's position (or the timeline end).
 */
object NavTreeVirtualPageBuilder {

  suspend fun buildFromNavTree(
    pageList: ZalnoZoNavigationCollection,
    contentPositionTimeline: ContentPositionTimeline,
    coroutineContext: CoroutineContext,
  ): Result<List<VirtualPageData>> {
    // Include only page list nav items that target a document in the spine and are not empty
    val pageListNavData =
      pageList.children.filter { navItem ->
        navItem.isTargetingReaderDocumentInSpine() && navItem.textContent.length > 0
      }

    // No usable items is a success with no pages, not an error.
    if (pageListNavData.isEmpty()) {
      return Result.success(listOf())
    }

    val timelinePositions =
      contentPositionTimeline
        .fetchTimelinePositionsForNavigationItems(pageListNavData)
        .getOrNull()

    // Only a failure of the whole batch fails the build. Per-item errors are dropped below.
    if (timelinePositions == null) {
      return Result.failure(
        Exception(
          "ZalnoZoVirtualPageList.buildVirtualPageListFromNavTreeData(), Unable to fetchTimelinePositionsForNavigationItems",
        ),
      )
    }

    coroutineContext.ensureActive()

    // Here i indexes pageListNavData, so each result is matched to the item at the same position
    // in the request.
    val virtualPageListNavData =
      timelinePositions
        .mapIndexedNotNull { i, result ->
          when (result) {
            is TelnetroResult.Error -> null
            is TelnetroResult.Success ->
              NavigationItemTimelinePositionPair(
                pageListNavData[i],
                result.data,
              )
          }
        }

    // Here i counts only the items that resolved, so pages are numbered without gaps. Each page
    // ends where the next begins. Example: positions 0, 40 and 90 with length 120 give [0,40),
    // [40,90) and [90,120).
    return Result.success(virtualPageListNavData.mapIndexed { i, virtualPageNavData ->
      VirtualPageData(
        label = virtualPageNavData.navigationItem.textContent,
        i,
        TimelineRange(
          virtualPageNavData.timelinePosition,
          if (i == virtualPageListNavData.size.dec()) {
            // The last page runs to the end of the timeline.
            contentPositionTimeline.getLength()
          } else {
            virtualPageListNavData[i.inc()].timelinePosition
          },
        ),
      )
    })
  }
}
