package app.search2

// Sends a focus accessibility event to the view of the active result.
class FocusResultRunnable(private val fragment: SearchFragment) : Runnable {

    override fun run() {
        val layoutManager = fragment.layoutManager
        // With no active index, the first row is used; if that row has no view yet, nothing is
        // sent.
        val activeSearchQueryIndex = fragment.getSearchViewModel().activeIndex.value ?: 0
        val view = layoutManager.findViewByPosition(activeSearchQueryIndex)
        view?.sendAccessibilityEvent(8)
    }
}
