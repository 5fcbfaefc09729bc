package app.bookmarks

import androidx.recyclerview.widget.DiffUtil
import model.Bookmark

internal class BookmarkDiffCallback : DiffUtil.ItemCallback<Bookmark>() {

    /**
     * The same id marks the same bookmark even when its other fields changed.
     */
    override fun areItemsTheSame(oldItem: Bookmark, newItem: Bookmark): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Relies on Bookmark equality to decide whether the row must be rebound.
     */
    override fun areContentsTheSame(oldItem: Bookmark, newItem: Bookmark): Boolean {
        return oldItem == newItem
    }
}
