package util

/**
 * What the reader screen's fragments and sheets ask of the reader activity.
 */
interface ReaderCallbacks {
    fun showContentFragment()

    fun hideNavigationBarsIfSheetHidden()

    fun requestClose()

    fun navigateBack()

    fun showTitle(title: String?, showHeader: Boolean)

    // The content pager changed page or list, so the bottom sheet must find its scrolling list again.
    fun updateScrollingChild()
}
