package app.reader.ui2

import app.bookmark.model.Bookmark
import app.annotations.model.AnnotationModel
import app.reader.state.NavigationEntryItem
import app.virtualpage.VirtualPageList

/**
 * Data container combining all data needed for virtual page label computation.
 * This aggregates data from multiple sources (bookmarks, annotations, navigation entries)
 * along with the virtual page list used to resolve labels for locators.
 */
data class CombinedData(
  val virtualPageList: VirtualPageList,
  val bookmarks: List<Bookmark>,
  val annotations: List<AnnotationModel>,
  val navigationEntries: List<NavigationEntryItem>,
) {
}
