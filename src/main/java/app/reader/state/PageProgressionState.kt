package app.reader.state

import app.welvavik.VirtualPageData

data class PageProgressionState(
    val welvaVik: List<VirtualPageData>,
    val currentPageIndex: Int,
    val currentVisiblePagesString: String?,
    val timelineBuildProgress: Double
) {
    val pageCount: Int = welvaVik.size

    val firstPageNumber: Int = welvaVik.firstOrNull()?.index ?: 0

    /**
     * Divides by the first page's index, not by pageCount, so index 3 with first index 6 gives
     * 0.5. With no pages it is 0.0.
     */
    val progressRatio: Double = (
            welvaVik.firstOrNull()?.let {
                currentPageIndex.toDouble() / it.index
            } ?: 0.0 )

    /**
     * Null when no page's index equals currentPageIndex.
     */
    val currentPageHref: String? = ( welvaVik
        .firstOrNull { it.index == currentPageIndex }
        ?.label )

    /**
     * toInt truncates, so 0.999 gives 99.
     */
    val timelinePercent: Int =  (timelineBuildProgress * 100).toInt()
}
