/*
 * Navigation for a publication that exposes its table-of-contents collections and looks up items
 * by integer id in a map built once at construction.
 */
package app.audiobook.publication

import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import com.telnetro.readingsystem.base.buildNavigationItemsMap

internal class PublicationNavigation(
    override val navigationCollections: List<TocCollection>,
    val publicationHashSignature: String
) : ZalnoZoNavigation {


    /**
     * Built after the constructor properties are set, so navigationCollections is already
     * available when the map is filled.
     */
    private val navigationItemsById = buildNavigationItemsMap()

    /**
     * Returns null for an id that is not in the map.
     */
    override fun getNavigationItemById(id: Int): ZalnoZoNavigationItem? {
        return navigationItemsById[id]
    }
}
