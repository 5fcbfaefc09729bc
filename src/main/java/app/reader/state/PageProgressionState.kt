package app.reader.state

import app.virtualpage.VirtualPageData

data class PageProgressionState(
    val pages: List<VirtualPageData>,
    val currentPageIndex: Int,
    val currentVisiblePagesString: String?,
    val timelineBuildProgress: Double
) {
    val pageCount: Int = pages.size

    val firstPageNumber: Int = pages.firstOrNull()?.index ?: 0

    /**
     * The pages before the current one, counted from the first page, over pageCount, so index 3
     * with first index 0 of 6 pages gives 0.5. With no pages it is 0.0.
     */
    val progressRatio: Double = (
            pages.firstOrNull()?.let {
                (currentPageIndex - it.index).toDouble() / pageCount
            } ?: 0.0 )

    /**
     * Null when no page's index equals currentPageIndex.
     */
    val currentPageHref: String? = ( pages
        .firstOrNull { it.index == currentPageIndex }
        ?.label )

    /**
     * toInt truncates, so 0.999 gives 99.
     */
    val timelinePercent: Int =  (timelineBuildProgress * 100).toInt()
}
