/*
 * Implements SectionMapper by handing each request to the MediaTimeline that is passed in. The
 * offset comes from timeline.offset, the duration from durationOf, a section's start from
 * sectionOffset followed by positionOf, and the end from endPosition. The start position is built
 * locally as (0, 0), and getRange returns null. The class keeps no state between calls.
 */
package sync.media.timeline

import app.audio.MediaPosition
import app.audio.MediaTimeline
import app.audio.TimelineOffset
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

/**
 * [SectionMapper] that resolves sync media positions and ranges against a [MediaTimeline].
 */
internal class SyncMediaTimelineResolver : SectionMapper {

    override fun resolveOffset(
        position: MediaPosition?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>?,
        timeline: MediaTimeline,
    ): Long {
        // The when is an expression with no else branch, so it must cover every TimelineOffset
        // subtype; adding a subtype breaks compilation here until it gets a branch. The fallback
        // value is Long.MIN_VALUE + 1.
        return when (val offset = timeline.offset) {
            // Unset time marker
            is TimelineOffset.UnknownOffset -> -9223372036854775807L
            is TimelineOffset.ResolvedOffset -> offset.value
        }
    }

    override fun resolveDuration(
        position: MediaPosition?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>?,
        timeline: MediaTimeline,
    ): Long {
        return timeline.durationOf(position)
    }

    /**
     * Takes two steps: the section index is turned into a timeline offset, and that offset is then
     * turned into the position format the caller expects.
     */
    override fun getPositionAt(
        sectionIndex: Int,
        mediaTimelineRange: SyncMediaTimelineRangeData?,
        timeline: MediaTimeline,
    ): SyncMediaTimelinePositionData {
        // Get start position of section and convert to SDK format
        val startPosition = timeline.sectionOffset(sectionIndex)
        return timeline.positionOf(startPosition)
    }

    override fun getEndPosition(
        mediaTimelineRange: SyncMediaTimelineRangeData?,
        timeline: MediaTimeline,
    ): SyncMediaTimelinePositionData {
        return timeline.endPosition()
    }

    /**
     * Builds a new (0, 0) position on each call, whatever arguments are passed.
     */
    override fun getStartPosition(
        mediaTimelineRange: SyncMediaTimelineRangeData?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>,
    ): SyncMediaTimelinePositionData {
        // Always the origin of the timeline
        return SyncMediaTimelinePositionData(0, 0)
    }

    /**
     * Returns null for every input, so callers must handle a missing range.
     */
    override fun getRange(
        position: MediaPosition?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>?,
        timeline: MediaTimeline,
    ): SyncMediaTimelineRangeData? = null
}
