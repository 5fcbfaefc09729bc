/*
 * Both DiffUtil checks compare items with equals, so an item that changes in any field equals
 * looks at shows as a removal plus an insertion, not an in-place update.
 */
package app.search2

import androidx.recyclerview.widget.DiffUtil
import app.reader.state.SearchResultListItem

/**
 * Diff utility for efficiently updating a list of [SearchResultListItem].
 */
class SearchResultDiffCallback : DiffUtil.ItemCallback<SearchResultListItem>() {

    override fun areItemsTheSame(oldItem: SearchResultListItem, newItem: SearchResultListItem): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: SearchResultListItem, newItem: SearchResultListItem): Boolean {
        return oldItem == newItem
    }
}
