/*
 * Validates and tidies a media session's timeline mode, and turns section start positions into
 * consecutive ranges. normalizeTimelineMode returns a full-timeline mode unchanged. For sections
 * it yields a sorted, duplicate-free list that starts at position (0, 0), which is the form
 * buildSectionRanges turns into ranges, each ending where the next begins.
 */
package app.audio

import app.logging.TimelineLogger
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.audio.MediaSessionTimelineMode
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import positions.compareTo

object TimelineModes {
    internal fun normalizeTimelineMode(
        timelineMode: MediaSessionTimelineMode,
        playbackPosition: SyncMediaTimelinePositionData,
    ): MediaSessionTimelineMode {
        val logger = TimelineLogger

        when (timelineMode) {
            is MediaSessionTimelineMode.FullTimeline -> {
                // No further processing required
                return timelineMode
            }

            is MediaSessionTimelineMode.Sections -> {
                val cleaned = timelineMode.sectionStartPositions.toMutableList()

                // The list of section start positions *must be* given in ascending order.
                // If not then we throw an exception.
                cleaned.zipWithNext().forEach { (previous, next) ->
                    if (previous > next) {
                        throw TelnetroAudioPlayerException.UnorderedSectionStartPositions(
                            "The list of section start positions is not ordered!"
                        )
                    }
                }

                // The start of the timeline, which every normalized list begins with.
                val segmentIndexZero = SyncMediaTimelinePositionData(
                    segmentIndex = 0,
                    offsetWithinSegmentMs = 0,
                )

                val normalized = mutableListOf<SyncMediaTimelinePositionData>()

                // Entries are kept in order. An entry equal to the last kept one, or at or past
                // playbackPosition, is dropped with a warning. Example: (0,0),(2,0),(2,0),(9,0)
                // with playbackPosition (5,0) leaves (0,0),(2,0).
                cleaned.forEach { data ->
                    if (normalized.isEmpty()) {
                        normalized.add(data)
                        return@forEach
                    }
                    if (normalized.last() == data) {
                        logger.warn("The list of section start positions contains the duplicated item (${data.segmentIndex}, ${data.offsetWithinSegmentMs}) which will be removed.")
                        return@forEach
                    }
                    if (data >= playbackPosition) {
                        logger.warn("The item (${data.segmentIndex}, ${data.offsetWithinSegmentMs}) is beyond end of the timeline and will be removed.")
                        return@forEach
                    }
                    normalized.add(data)
                }

                // The timeline start is inserted at the front when it is absent, so the result is
                // never empty. An input starting at (3,0) becomes (0,0),(3,0).
                if (normalized.isEmpty() || normalized[0] != segmentIndexZero) {
                    normalized.add(0, segmentIndexZero)
                    logger.warn("The position at the start of timeline is missing from the list of section start positions and will be added.")
                }

                return MediaSessionTimelineMode.Sections(normalized)
            }
        }
    }

    /**
     * Returns null when there are no starts. Otherwise it builds one range per start, each ending
     * at the next start and the last ending at endPosition. Example: starts (0,0),(2,0) with end
     * (5,0) give (0,0)-(2,0) and (2,0)-(5,0).
     */
    internal fun buildSectionRanges(
        sectionStartPositions: List<SyncMediaTimelinePositionData>,
        endPosition: SyncMediaTimelinePositionData,
    ): ArrayList<SyncMediaTimelineRangeData>? {
        if (sectionStartPositions.isEmpty()) {
            return null
        }
        return ArrayList<SyncMediaTimelineRangeData>().apply {
            sectionStartPositions.zipWithNext().map { (start, end) ->
                add(SyncMediaTimelineRangeData(start = start, end = end))
            }
            add(
                SyncMediaTimelineRangeData(
                    start = sectionStartPositions.last(),
                    end = endPosition,
                )
            )
        }
    }
}
