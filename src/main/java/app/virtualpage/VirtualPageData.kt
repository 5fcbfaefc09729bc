/*
 * A virtual page's label, list index, and covered timeline range.
 */
package app.virtualpage

import com.telnetro.readingsystem.base.TimelineRange

data class VirtualPageData(
  val label: String,
  val index: Int,
  val timelineRange: TimelineRange,
) {}
