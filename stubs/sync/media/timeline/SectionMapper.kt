// Stand-in for the reading-system SDK (its media-session section mapping), written from the implementations in sync/media/timeline and resolvers.
package sync.media.timeline

import app.audio.MediaPosition
import app.audio.MediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

/**
 * Maps audio-player positions onto what the media session shows: the whole timeline, or the
 * section (between section start positions) that holds the position.
 */
interface SectionMapper {
    /** The time (ms) from the start of the shown range to the position. */
    fun resolveOffset(position: MediaPosition?, sectionStartPositions: List<SyncMediaTimelinePositionData>?, timeline: MediaTimeline): Long

    /** The length (ms) of the shown range. */
    fun resolveDuration(position: MediaPosition?, sectionStartPositions: List<SyncMediaTimelinePositionData>?, timeline: MediaTimeline): Long

    /** The timeline position at an offset into the shown range. */
    fun getPositionAt(sectionIndex: Int, mediaTimelineRange: SyncMediaTimelineRangeData?, timeline: MediaTimeline): SyncMediaTimelinePositionData

    fun getEndPosition(mediaTimelineRange: SyncMediaTimelineRangeData?, timeline: MediaTimeline): SyncMediaTimelinePositionData

    fun getStartPosition(mediaTimelineRange: SyncMediaTimelineRangeData?, sectionStartPositions: List<SyncMediaTimelinePositionData>): SyncMediaTimelinePositionData

    /** The range that holds the position, or null when it is shown as the whole timeline. */
    fun getRange(position: MediaPosition?, sectionStartPositions: List<SyncMediaTimelinePositionData>?, timeline: MediaTimeline): SyncMediaTimelineRangeData?
}
