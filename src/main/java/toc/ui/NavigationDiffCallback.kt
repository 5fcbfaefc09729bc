/*
 * Tells DiffUtil how two navigation lists differ, matching rows by navigation id and treating
 * equal objects as unchanged content.
 */
package toc.ui

import androidx.recyclerview.widget.DiffUtil
import app.navigation.model.NavigationItem
import app.navigation.model.NavigationListItem

class NavigationDiffCallback(
    val old: ArrayList<NavigationListItem>,
    val newItems: ArrayList<NavigationListItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = old.size
    override fun getNewListSize(): Int = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == newItems[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = old[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Only NavigationItem rows carry an id, so any other list item never counts as the same
        // item and DiffUtil removes and reinserts it rather than updating it.
        return oldItem is NavigationItem && newItem is NavigationItem && oldItem.id == newItem.id
    }
}
