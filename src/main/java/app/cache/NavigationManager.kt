/*
 * Keeps a book's navigation tree and which of its items are current, and publishes a list of item
 * copies to a state flow. setNavigationItems runs first: it indexes every item by id, builds the
 * landmark chips and resets the applied references. applyNavigationReferences then marks
 * referenced items current and selected, expands their ancestors inside navigationItems and
 * republishes.
 */
package app.cache

import app.di.EntityMapper
import app.navigation.model.NavigationHeaderItem
import app.navigation.model.NavigationItem
import app.navigation.model.NavigationListEntry
import app.navigation.model.NavigationSectionChipItem
import app.reader.ui2.ReaderPredicates
import app.serialization.NavigationUtils
import app.state.StateHolder
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ZalnoZoNavigationItemReference
import java.util.TreeMap
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.MutableStateFlow

class NavigationManager {
    /**
     * Every item of every tree, keyed by id and filled by setNavigationItems; reference and parent
     * lookups go through it.
     */
    var itemsById: Map<Int, NavigationItem> = emptyMap()
    /**
     * The referenced items plus each one's nearest parent, kept selected until the next
     * applyNavigationReferences clears them.
     */
    val visibleItems = mutableListOf<NavigationItem>()
    private val labels = StateHolder<List<String>>()
    private val pageListEntries = StateHolder<List<NavigationListEntry>>()
    private val pageListPositions = mutableListOf<NavigationCollectionType>()
    val pageIndexMap = TreeMap<Int, Int>()
    var tocItem: NavigationItem? = null
    private var landmarksItem: NavigationItem? = null
    private var pageListItems: List<NavigationItem> = emptyList()
    val navigationState = MutableStateFlow<List<NavigationListEntry>>(emptyList())
    private val navigationStateView = navigationState
    private var navigationReferences: List<ZalnoZoNavigationItemReference> = emptyList()
    private var landmarkEntries: List<NavigationSectionChipItem> = emptyList()

    /**
     * The setter is renamed on the JVM because its default name and erased List parameter would
     * clash with setNavigationItems below. Every assignment republishes, but in-place edits to the
     * list do not.
     */
    @set:JvmName("replaceNavigationItems")
    var navigationItems by Delegates.observable(mutableListOf<NavigationItem>()) { _, _, items ->
        publishNavigationItems(items)
    }

    fun publishNavigationItems(list: List<NavigationItem>) {
        // Copies keep the flags as they are now: the state flow drops a value equal to the last,
        // and the items themselves are changed in place.
        val load: MutableList<NavigationListEntry> = list.map { it.copy() }.toMutableList()

        // When there is a landmark header, it always sits at index 0, ahead of the items.
        if (landmarkEntries.isNotEmpty()) {
            load.add(0, NavigationHeaderItem(landmarkEntries))
        }

        this.pageListEntries.update(load)
        this.navigationState.value = load
    }


    fun applyNavigationReferences(value: List<ZalnoZoNavigationItemReference>) {
        // Equal references leave flags, expansion and the published list unchanged.
        if (this.navigationReferences == value) {
            return
        }

        this.navigationReferences = value
        val accumulatedItems = ArrayList<NavigationItem>()
        val updatedPageListItems = ArrayList<NavigationItem>()

        // References whose id is not in itemsById are dropped and never reach visibleItems.
        value.forEach { ref ->
            val item = itemsById[ref.navigationItemId] ?: return@forEach

            when (item.navigationItemType) {
                NavigationCollectionType.TOC -> {
                    selectTocItem(item)
                }

                NavigationCollectionType.PAGE_LIST -> {
                    updatedPageListItems.add(item)
                }

                NavigationCollectionType.LANDMARKS -> {
                    if (item.navigationItemType == NavigationCollectionType.LANDMARKS && this.landmarksItem != item) {
                        this.landmarksItem?.current = false
                        item.current = true
                    }
                    this.landmarksItem = item
                }

                else -> {}
            }

            accumulatedItems.add(item)
        }

        updatePageListItems(updatedPageListItems)

        // selectTocItem(null) touches no flags, so the old TOC item's flag is cleared here first.
        if (value.none { it.collectionType === NavigationCollectionType.TOC }) {
            this.tocItem?.current = false
            selectTocItem(null)
        }

        visibleItems.forEach { ni -> ni.selected = false }
        visibleItems.clear()

        // Example: root R holds C, which holds L, and only R is in navigationItems. A reference to
        // L gives parents [C, R] and adds L and C to visibleItems. It then expands R, inserting C
        // after it, and then C, inserting L.
        accumulatedItems.forEach { navItem ->
            val parents = ArrayList<NavigationItem>()
            var current = itemsById[navItem.parentId]

            // The walk ends at the first parentId with no entry in itemsById.
            while (current != null) {
                parents.add(current)
                current = itemsById[current.parentId]
            }

            val target = navItem
            visibleItems.add(target)

            val firstParent = parents.firstOrNull()
            if (firstParent != null) {
                visibleItems.add(firstParent)
            }

            // Expand every ancestor, outermost first, inserting its children after it
            while (parents.isNotEmpty()) {
                // Taking the last entry goes outermost first, because an inner ancestor appears in
                // navigationItems only after its parent's children are inserted.
                val parent = parents.removeAt(parents.lastIndex)
                val parentIndex = navigationItems.indexOfFirst { it.id == parent.id }

                // An ancestor that is already expanded is left alone, so its children are not
                // inserted twice.
                if (!navigationItems[parentIndex].expanded) {
                    navigationItems[parentIndex].expanded = true
                    (navigationItems as MutableList).addAll(parentIndex + 1, parent.children)
                }
            }
        }

        visibleItems.forEach { ni -> ni.selected = true }

        // Publishing here is needed because the insertions above edit the list in place and do not
        // fire the observable setter.
        publishNavigationItems(navigationItems)
    }

    /**
     * Current flags move from the previous page-list items to the given ones; the filter drops
     * items of any other type.
     */
    fun updatePageListItems(list: List<NavigationItem>) {
        this.pageListItems.forEach { ni -> ni.current = false }

        val updatedList = list.filter {
            it.navigationItemType === NavigationCollectionType.PAGE_LIST
        }

        updatedList.forEach { ni -> ni.current = true }
        this.pageListItems = updatedList

        this.labels.update(this.pageListItems.map { it.title })
    }

    fun selectTocItem(value: NavigationItem?) {
        // Flags change only for a TOC item other than the current one; null or another type is
        // still stored without touching any flag.
        if (value != null) {
            if (value.navigationItemType == NavigationCollectionType.TOC && this.tocItem != value) {
                this.tocItem?.current = false
                value.current = true
            }
        }

        this.tocItem = value
    }

    fun setNavigationItems(newItems: List<NavigationItem>) {
        // landmarkEntries is set before navigationItems because that assignment publishes, and the
        // header is read from landmarkEntries.
        this.landmarkEntries =
            newItems.asSequence()
                .filter { ReaderPredicates(2)(it) as Boolean }
                .mapNotNull { EntityMapper(4)(it) as NavigationSectionChipItem? }
                .toList()

        // The empty case is split out because reduce throws on an empty list; with duplicate ids,
        // toMap keeps the last item.
        this.itemsById = if (newItems.isEmpty()) {
            emptyMap()
        } else {
            val collectedItems = newItems.map { NavigationUtils.flattenNavigationItems(it) }

            // acc.apply adds into the first flattened list itself and returns it.
            val combined = collectedItems.reduce { acc, next ->
                acc.apply { addAll(next) }
            }

            combined.map { Pair(it.id, it) }.toMap()
        }

        this.pageListPositions.clear()
        this.pageListPositions.addAll(landmarkEntries.map { it.navigationItemType }.distinct())

        // A new tree has no current items yet, so the next references are applied even if equal.
        this.navigationReferences = emptyList()

        this.navigationItems = newItems.toMutableList()
    }
}
