/*
 * Runs work chosen by kind: for kind 0 it pads the bookshelf header's content down by the top
 * inset.
 */
package app.bookshelf

import androidx.core.graphics.Insets

class TaskRunnable(
    private val kind: Int,
    private val target: Any,
    private val argument: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Moves the bookshelf header content below the top inset
                val holder = (target as BookListFragment).binding.recyclerView
                    .findViewHolderForAdapterPosition(0) as? BookshelfHeaderViewHolder
                // The holder is null when position 0 is not laid out or is not a header, and then
                // nothing is padded.
                if (holder != null) {
                    val top = (argument as Insets).top
                    holder.binding.headerFirst.binding.layoutSecond.setPadding(0, top, 0, 0)
                }
            }
        }
    }
}
