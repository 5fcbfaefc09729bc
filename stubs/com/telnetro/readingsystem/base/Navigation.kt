// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

/** The navigation of a publication: its table of contents, page list, landmarks and other lists. */
interface ZalnoZoNavigation {
    val navigationCollections: List<ZalnoZoNavigationCollection>

    fun getNavigationItemById(id: Int): ZalnoZoNavigationItem?
}

interface ZalnoZoNavigationCollection {
    val title: String?
    val type: NavigationCollectionType
    val index: Int
    val children: List<ZalnoZoNavigationItem>
}

interface ZalnoZoNavigationItem {
    val id: Int
    val href: String?
    val textContent: String
    var parentId: Int?
    val locator: Locator?
    val children: List<ZalnoZoNavigationItem>

    fun isTargetingReaderDocumentInSpine(): Boolean
}

/** Every item of the navigation, children included, by id. */
fun ZalnoZoNavigation.buildNavigationItemsMap(): Map<Int, ZalnoZoNavigationItem> {
    val map = LinkedHashMap<Int, ZalnoZoNavigationItem>()
    fun add(items: List<ZalnoZoNavigationItem>) {
        for (item in items) {
            map[item.id] = item
            add(item.children)
        }
    }
    navigationCollections.forEach { add(it.children) }
    return map
}

enum class NavigationCollectionType {
    TOC,
    PAGE_LIST,
    LANDMARKS,
    LIST_OF_AUDIO_CLIPS,
    LIST_OF_ILLUSTRATIONS,
    LIST_OF_TABLES,
    LIST_OF_VIDEO_CLIPS,
    CUSTOM,
}

/** A navigation item found at a location, with the collection it belongs to. */
data class ZalnoZoNavigationItemReference(
    val index: Int,
    val item: ZalnoZoNavigationItem,
    val collection: ZalnoZoNavigationCollection,
) {
    val navigationItem: ZalnoZoNavigationItem
        get() = item

    val navigationItemId: Int
        get() = item.id

    val collectionType: NavigationCollectionType
        get() = collection.type
}

/**
 * Which collections to look in; greedy also counts the item whose section contains the location
 * when the location is not at the item's start.
 */
data class FetchNavigationItemReferencesOptions(
    val collectionTypes: List<NavigationCollectionType>? = null,
    val greedy: Boolean = false,
)

data class FetchNavigationItemReferencesResult(
    val itemsAfter: List<ZalnoZoNavigationItemReference>,
    val itemsBefore: List<ZalnoZoNavigationItemReference>,
    val itemsInRange: List<ZalnoZoNavigationItemReference>,
)
