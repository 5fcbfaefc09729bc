/*
 * Tells the list differ which rows are the same entry and whether they changed. Books match by id,
 * section headers by kind, and any other rows by class alone. Contents are compared with equality.
 */
package app.bookshelf

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import app.list.BookItem
import app.list.ListItem
import app.list.SearchItem
import app.list.SectionHeader

class BookDiffCallback : DiffUtil.ItemCallback<ListItem>() {

    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        if (oldItem is BookItem && newItem is BookItem) return oldItem.bookId == newItem.bookId

        if (
            oldItem is SectionHeader &&
            newItem is SectionHeader
        ) return oldItem.kind == newItem.kind

        return oldItem::class == newItem::class
    }

    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        return oldItem == newItem
    }

    /**
     * For two search rows, the Bundle holds "queryText" only when the query differs, and stays
     * empty otherwise; all other rows get the default payload.
     */
    override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? =
        if (oldItem is SearchItem && newItem is SearchItem) {
            Bundle().apply {
                if (newItem.currentQuery != oldItem.currentQuery) {
                    putString("queryText", newItem.currentQuery)
                }
            }
        } else {
            super.getChangePayload(oldItem, newItem)
        }
}
