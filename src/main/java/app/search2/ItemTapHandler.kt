/*
 * Row tap callback that marks the tapped position as selected in the search view model, then sends
 * the reader to the item's locator.
 */
package app.search2

import app.reader.state.SearchResultListItem

class ItemTapHandler(
    private val fragment: SearchFragment,
) : (Int, SearchResultListItem) -> Unit {
    override fun invoke(position: Int, item: SearchResultListItem) {
        fragment.getSearchViewModel().selectResult(position)
        fragment.readerViewModel.goToLocator(item.locator, true)
    }
}
