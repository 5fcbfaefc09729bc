/*
 * Holds built virtual pages with the timeline they were measured on, and answers which pages cover
 * a locator or navigation item: each fetch resolves its input to a timeline range, fails if none
 * resolves, and otherwise filters pages by overlap.
 */
package app.virtualpage

import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.TimelineRange
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem

class VirtualPageList(
  private val contentPositionTimeline: ContentPositionTimeline,
  val pages: List<VirtualPageData>,
) {
  suspend fun fetchPagesForLocator(locator: Locator): Result<List<VirtualPageData>> {
    val timelineRange = contentPositionTimeline.fetchTimelineRange(locator).getOrNull()

    if (timelineRange == null) {
      return Result.failure(
        Exception(
          "ZalnoZoVirtualPageList.fetchPagesForLocator(), visible range locator did not resolve to any timeline range.\n $locator",
        ),
      )
    }

    return Result.success(filterPagesInRange(timelineRange))
  }

  suspend fun fetchPagesForNavigationItem(item: ZalnoZoNavigationItem): Result<List<VirtualPageData>> {
    val timelineRange = contentPositionTimeline.fetchTimelineRange(item).getOrNull()

    if (timelineRange == null) {
      return Result.failure(
        Exception(
          "ZalnoZoVirtualPageList.fetchPagesForNavigationItem(), visible range locator did not resolve to any timeline range.\n $item",
        ),
      )
    }

    return Result.success(filterPagesInRange(timelineRange))
  }

  /**
   * Keeps pages overlapping the range with exclusive ends, plus any page starting exactly at
   * range.start, so empty range 10..10 overlaps nothing yet still keeps page 10..20.
   */
  private fun filterPagesInRange(range: TimelineRange): List<VirtualPageData> {
    return this.pages.filter { page ->
      (page.timelineRange.end > range.start &&
        page.timelineRange.start < range.end) ||
        page.timelineRange.start == range.start
    }
  }
}
