package toc.ui

import android.view.accessibility.AccessibilityEvent

/**
 * Moves accessibility focus to the row at [position] once the list has scrolled to it.
 */
class ScrollRunnable(private val fragment: TocFragment, private val position: Int) : Runnable {

    override fun run() {
        val view = fragment.binding.secondList.layoutManager?.findViewByPosition(position)
        view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
