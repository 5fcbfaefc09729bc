package app.reader.state

/**
 * pageLabel and progressPercentage may be null. Every other field must be given.
 */
data class SearchResultListItem(
    val number: Int,
    val chapterTitle: String,
    val pageLabel: String?,
    val progressPercentage: Double?,
    val textBefore: String,
    val textToHighlight: String,
    val textAfter: String,
    val locator: R.a_2
)
