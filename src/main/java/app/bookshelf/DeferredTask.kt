/*
 * Runnable that finds the first ProgressItem in the item list it captured and sends focus and
 * accessibility-focus events from that row's view. The list index is used directly as the layout
 * position.
 */
package app.bookshelf

import android.view.accessibility.AccessibilityEvent
import app.list.ListItem
import app.list.ProgressItem

/**
 * Moves accessibility focus to the progress item of the list, if there is one.
 */
class DeferredTask(
    private val items: List<ListItem>,
    private val fragment: BookListFragment
) : Runnable {
    override fun run() {
        val index = items.indexOfFirst { it is ProgressItem }

        if (index > -1) {
            val layoutManager = fragment.binding.recyclerView.layoutManager

            // findViewByPosition returns null for rows that are not laid out, so an off-screen
            // progress row gets no events.
            layoutManager?.findViewByPosition(index)?.let { view ->
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
        }
    }
}
