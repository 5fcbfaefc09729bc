/*
 * Runs work posted to a book list's RecyclerView; only kind 0 does anything, and any other kind
 * returns at once.
 */
package app.bookshelf

import app.list.BookItem
import app.list.ListItem

class DeferredRunnable(private val kind: Int, private val target: Any?, private val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> with(target as BookListFragment) {
                binding.recyclerView.post(UiActionRunnable(this, 1))
                val items = argument as List<*>
                // books holds the BookItem entries and is empty when there are none; only then
                // does DeferredTask receive every ListItem of the same list, 300 ms later.
                val books = items
                    .filterIsInstance<BookItem>()
                    .takeIf { it.isNotEmpty() }
                    .orEmpty()

                if (books.isEmpty()) binding.recyclerView.postDelayed(
                    /* action = */ DeferredTask(
                        /* books = */ items.filterIsInstance<ListItem>(),
                        /* fragment = */ this
                    ),
                    /* delayMillis = */ 300L
                )
            }
        }
    }
}
