/*
 * Models one node of a navigation tree whose children are nested items. Its expansion, selection
 * and current flags are mutable and are read by the adapter at bind time. collapse and
 * countVisibleItems both walk the subtree recursively.
 */
package app.navigation.model

import androidx.annotation.StringRes
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem

data class NavigationItem(
        val title: String = "",
        @StringRes val titleResId: Int? = null,
        val pageLabel: String? = null,
        val zalnoZoNavigationItem: ZalnoZoNavigationItem? = null,
        val children: List<NavigationItem> = emptyList(),
        val level: Int = 0,
        var expanded: Boolean = false,
        var selected: Boolean = false,
        val id: Int = -1,
        val parentId: Int? = null,
        var current: Boolean = false,
        val navigationItemType: NavigationCollectionType,
        val sectionTitles: List<String> = emptyList()
) : NavigationListItem {
    //cached at construction
    val hasChildren: Boolean = children.isNotEmpty()

    //header with a resource title at level 0
    val isTopLevelHeader: Boolean = titleResId != null && level == 0

    fun collapse() {
        expanded = false
        children.forEach { it.collapse() }
    }

    /**
     * Example: an expanded item with three children, one of which is expanded with two leaf
     * children, returns 3 + 2 = 5; a leaf returns 0.
     */
    fun countVisibleItems(): Int {
        if (!hasChildren) return 0

        val currentVisibleCount = if (expanded) {
            children.size
        } else 0

        return currentVisibleCount + children.sumBy { it.countVisibleItems() }
    }
}
