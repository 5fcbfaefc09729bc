/*
 * Runs one deferred UI action: kind 4 shows page 1 of a TabsFragment pager, other kinds redraw
 * AnnotationListFragment item decorations.
 */
package app.callbacks

import app.annotations.list.AnnotationListFragment
import app.tabs.TabsFragment

/**
 * Shared runnable: [kind] selects which action runs on [target].
 */
class DeferredTask(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        // A target that does not match its kind's fragment type throws ClassCastException.
        when (this.kind) {
            4 -> (this.target as TabsFragment).binding.viewPager.setCurrentItem(1)
            else -> (this.target as AnnotationListFragment).binding.recyclerView.invalidateItemDecorations()
        }
    }
}
