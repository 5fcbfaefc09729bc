/*
 * One numbered search hit, split into text before, highlighted text and text after, with its
 * locator, chapter and optional page label and progress.
 */
package app.reader.state

import com.telnetro.readingsystem.base.Locator

data class SearchResultListItem(
    val number: Int,
    val chapterTitle: String,
    val pageLabel: String?,
    val progressPercentage: Double?,
    val textBefore: String,
    val textToHighlight: String,
    val textAfter: String,
    val locator: Locator
)
