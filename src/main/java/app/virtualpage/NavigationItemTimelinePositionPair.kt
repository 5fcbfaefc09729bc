/*
 * Pairs a navigation item with its resolved integer timeline position.
 */
package app.virtualpage

import com.telnetro.readingsystem.base.ZalnoZoNavigationItem

data class NavigationItemTimelinePositionPair(
  val navigationItem: ZalnoZoNavigationItem,
  val timelinePosition: Int,
)
