/*
 * A header row carries its group, favourites or books, and the string resource shown as its title.
 */
package app.list

import androidx.annotation.StringRes

/**
 * Title row above a group of books. Two headers are the same row when their kind matches.
 */
data class SectionHeader(
    val kind: Kind,
    @StringRes val titleRes: Int,
) : ListItem {

    enum class Kind { FAVORITES, BOOKS }

    override val viewType: ListItemType
        get() = ListItemType.HEADER
}
