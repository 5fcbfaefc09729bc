package positions

import app.serialization.NavigationUtils
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

/** Orders timeline positions by segment, then by offset within the segment. */
operator fun SyncMediaTimelinePositionData.compareTo(other: SyncMediaTimelinePositionData): Int =
    with(NavigationUtils) { compareSegmentPositions(other) }
