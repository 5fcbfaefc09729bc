/*
 * Builds a page progression state for one locator, taking the current index and a label from the
 * pages it spans. For example, labels 12 and 13 give "12 - 13", and a single page gives its own
 * label.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.Locator
import app.reader.state.PageProgressionState
import app.virtualpage.VirtualPageList

internal class PageProgressionStateLoader(
    private val source: VirtualPageList,
    private val locator: Locator,
) {

    suspend fun load(): PageProgressionState {
        // A failed fetch becomes null, which leaves an empty label and index 0.
        val pages = source.fetchPagesForLocator(locator).getOrNull()
        var label = ""
        if (!pages.isNullOrEmpty()) {
            if (pages.size == 1) {
                label = pages.first().label
            } else {
                label = "${pages.first().label} - ${pages.last().label}"
            }
        }
        return PageProgressionState(
            pages = source.pages,
            currentPageIndex = pages?.firstOrNull()?.index ?: 0,
            currentVisiblePagesString = label,
            timelineBuildProgress = 1.0,
        )
    }
}
