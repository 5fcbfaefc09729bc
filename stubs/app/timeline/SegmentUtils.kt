// Stand-in for the reading-system SDK: the name its sync timeline uses for the segment-position order of app/serialization/NavigationUtils.
package app.timeline

import app.serialization.NavigationUtils
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

object SegmentUtils {
    /** -1, 0 or 1 as position comes before, at or after other (segment index, then offset). */
    fun compareSegmentPositions(position: SyncMediaTimelinePositionData, other: SyncMediaTimelinePositionData): Int =
        with(NavigationUtils) { position.compareSegmentPositions(other) }
}
