/*
 * Builds navigation items from the publication navigation and the virtual page list and stores
 * them, then asks the session controller to update timeline positions. In night mode each built
 * item is flattened into one flat list, with expanded set to hasChildren, before it is stored.
 */
package app.bookmark.repository

import app.serialization.NavigationUtils
import app.navigation.model.NavigationItem
import app.virtualpage.VirtualPageList
import app.reader.support.isNightMode
import com.telnetro.readingsystem.base.ZalnoZoNavigation

internal class PublicationNavigationLoader(
    private val navigation: ZalnoZoNavigation,
    private val settings: VirtualPageList,
    private val repository: ReaderSessionController,
) {

    suspend fun load() {
        val built = NavigationUtils.buildNavigationItems(navigation, settings)
        if (repository.appContextHolder.context.isNightMode) {
            val out = ArrayList<NavigationItem>()
            for (item in built) {
                val flat = NavigationUtils.flattenNavigationItems(item)
                val mapped = ArrayList<NavigationItem>(flat.size)
                for (f in flat) {
                    // This sets the flag on the items themselves, so the stored list holds the
                    // same objects.
                    f.expanded = f.hasChildren
                    mapped.add(f)
                }
                out.addAll(mapped)
            }
            repository.navigationStore.setNavigationItems(out)
        } else {
            repository.navigationStore.setNavigationItems(built)
        }
        repository.updateTimelinePositions()
    }
}
