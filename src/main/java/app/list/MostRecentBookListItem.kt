/*
 * A list item holding an optional book, defaulting to the CAROUSEL view type.
 */
package app.list

data class MostRecentBookListItem(
    val book: BookItem? = null,
    override val viewType: ListItemType = ListItemType.CAROUSEL,
) : ListItem
