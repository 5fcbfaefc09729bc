package app.list

/**
 * Search row, equal to another only when the queries match.
 */
data class BookListSearchItem(
    val currentQuery: String,
) : ListItem {

    override val viewType: ListItemType
        get() = ListItemType.SEARCH
}

/** The search row under the name the list's diff callback uses. */
typealias SearchItem = BookListSearchItem
