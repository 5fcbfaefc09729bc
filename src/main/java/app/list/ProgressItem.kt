/*
 * The message row reuses the ALL row kind instead of having a kind of its own.
 */
package app.list

/**
 * The message row shown when the list has no book to show, for an empty shelf or a search
 * without results.
 */
object ProgressItem : ListItem {
    override val viewType: ListItemType
        get() = ListItemType.ALL
}
