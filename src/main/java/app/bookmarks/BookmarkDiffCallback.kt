package app.bookmarks

import androidx.recyclerview.widget.DiffUtil
import app.bookmark.model.Bookmark

internal class BookmarkDiffCallback : DiffUtil.ItemCallback<Bookmark>() {

    /**
     * The same locator marks the same bookmark even when its other fields changed.
     */
    override fun areItemsTheSame(oldItem: Bookmark, newItem: Bookmark): Boolean {
        return oldItem.locator == newItem.locator
    }

    /**
     * Relies on Bookmark equality to decide whether the row must be rebound.
     */
    override fun areContentsTheSame(oldItem: Bookmark, newItem: Bookmark): Boolean {
        return oldItem == newItem
    }
}
