/*
 * A book list row only has to name its row kind.
 */
package app.list

/**
 * One row of the book list. The adapter picks the row layout from viewType.
 */
interface ListItem {
    val viewType: ListItemType
}
