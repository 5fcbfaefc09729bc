/*
 * One navigation-entry row: a locator with its timestamp, display time, chapter title, text,
 * progress and optional page label.
 */
package app.reader.state

import com.telnetro.readingsystem.base.Locator

// Item type 1 marks a navigation entry.
data class NavigationEntryItem(
    val locator: Locator,
    val timestamp: Long,
    val time: String,
    val chapterTitle: String,
    val contentText: String,
    val progress: Double,
    val pageLabel: String?
) : ReadingItem {
    /**
     * Differs from DateHeaderItem's 0, so a mixed ReadingItem list can tell these rows from
     * headers.
     */
    override fun getItemType(): Int = 1
}
