package resolvers

import app.audio.MediaPosition
import app.audio.MediaTimeline
import app.audio.TimelineModes
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import positions.compareTo
import sync.media.timeline.SectionMapper

/**
 * [SectionMapper] of the media session's Sections mode: positions and durations are those of the
 * section that holds the position. Sections run from each start position to the next, and the
 * last one to the end of the timeline.
 */
internal class SectionTimelineResolver : SectionMapper {

    private fun findSection(
        position: MediaPosition?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>?,
        timeline: MediaTimeline,
    ): SyncMediaTimelineRangeData? {
        val token = timeline.toPositionData(position ?: return null)
        // A null result counts as no ranges, so the position matches nothing.
        val ranges = TimelineModes.buildSectionRanges(sectionStartPositions ?: emptyList(), timeline.endPosition()) ?: emptyList()
        return ranges.find { range -> range.start <= token && range.end > token }
    }

    /** Time since the start of the position's section, 0 outside every section. */
    override fun resolveOffset(
        position: MediaPosition?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>?,
        timeline: MediaTimeline,
    ): Long {
        val range = findSection(position, sectionStartPositions, timeline) ?: return 0L
        return (timeline.getTimeOffset(position!!) - timeline.getTimeOffset(timeline.toMediaPosition(range.start))).toLong()
    }

    /** Length of the position's section, 0 outside every section. */
    override fun resolveDuration(
        position: MediaPosition?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>?,
        timeline: MediaTimeline,
    ): Long {
        val range = findSection(position, sectionStartPositions, timeline) ?: return 0L
        return (timeline.getTimeOffset(timeline.toMediaPosition(range.end)) - timeline.getTimeOffset(timeline.toMediaPosition(range.start))).toLong()
    }

    /**
     * The position offsetMs after the start of the range; a null range falls back to (0, 0), as
     * do the methods below.
     */
    override fun getPositionAt(
        sectionIndex: Int,
        mediaTimelineRange: SyncMediaTimelineRangeData?,
        timeline: MediaTimeline,
    ): SyncMediaTimelinePositionData {
        val range = mediaTimelineRange ?: return SyncMediaTimelinePositionData(0, 0)
        val startTime = timeline.getTimeOffset(timeline.toMediaPosition(range.start))
        return timeline.toPositionData(timeline.positionAtTime(startTime + sectionIndex))
    }

    override fun getEndPosition(
        mediaTimelineRange: SyncMediaTimelineRangeData?,
        timeline: MediaTimeline,
    ): SyncMediaTimelinePositionData = mediaTimelineRange?.end ?: SyncMediaTimelinePositionData(0, 0)

    /**
     * The start of the section before the range. A start that is missing from the list, or
     * first in it, gives (0, 0).
     */
    override fun getStartPosition(
        mediaTimelineRange: SyncMediaTimelineRangeData?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>,
    ): SyncMediaTimelinePositionData {
        val start = mediaTimelineRange?.start ?: return SyncMediaTimelinePositionData(0, 0)
        val currentIndex = sectionStartPositions.indexOfFirst { it == start }
        if (currentIndex <= 0) {
            return SyncMediaTimelinePositionData(0, 0)
        }
        return sectionStartPositions[currentIndex - 1]
    }

    override fun getRange(
        position: MediaPosition?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>?,
        timeline: MediaTimeline,
    ): SyncMediaTimelineRangeData? = findSection(position, sectionStartPositions, timeline)
}
