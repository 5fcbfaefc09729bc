/*
 * Finds the label of the first virtual page covering a locator or navigation item, giving null
 * when there is no page list, the lookup fails, or no page matches.
 */
package app.virtualpage

import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem

object VirtualPageLabelResolver {
  suspend fun resolveLabel(
    pageList: VirtualPageList?,
    locator: Locator,
  ): String? {
    if (pageList == null) {
      return null
    }

    val pages = pageList.fetchPagesForLocator(locator).getOrNull()
    // Filtering keeps list order, so this is the earliest match.
    return pages?.firstOrNull()?.label
  }

  suspend fun resolveLabelForNavigationItem(
    pageList: VirtualPageList?,
    item: ZalnoZoNavigationItem,
  ): String? {
    if (pageList == null) {
      return null
    }

    val pages = pageList.fetchPagesForNavigationItem(item).getOrNull()
    return pages?.firstOrNull()?.label
  }
}
