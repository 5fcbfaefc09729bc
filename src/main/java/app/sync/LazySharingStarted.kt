/*
 * Maps a media position onto section ranges built from a timeline, and reports the current range,
 * its length, the time elapsed in it, a seek target inside it, and the start of the section before
 * it. Each lookup rebuilds the ranges from the timeline's segments, then picks the first range
 * that holds the position. A null range or a failed match gives position (0, 0), or 0 for
 * durations. The companion adds a map lookup that tolerates a leading slash, a duration formatter,
 * argument checks and an error for fields that are missing during deserialization.
 */
package app.sync

import app.audio.MediaPosition
import app.audio.MediaTimeline
import app.audio.TimelineModes
import app.serialization.NavigationUtils
import sync.media.timeline.SectionMapper

import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

import E3.e_2

import P3.a_2
import P3.c_2
import P3.d_2

import kotlinx.serialization.MissingFieldException

import app.coroutines.u0_2

/**
 * kind only affects toString, and 9 gives the Lazily label.
 */
class LazySharingStarted(@JvmField val kind: Int) : NavigationItem, SectionMapper {
    override fun getRangeDuration(
        position: MediaPosition,
        ranges: List<SyncMediaTimelineRangeData>,
        timeline: MediaTimeline
    ): Long {
        val token = timeline.toPositionData(position)
        // A null result from buildSectionRanges is treated as no ranges, so the method returns 0.
        val ranges = TimelineModes.buildSectionRanges(ranges, timeline.getSegments()) ?: emptyList()
        // The range is half-open: a position equal to range.end belongs to the next range, and the
        // first match wins if ranges overlap.
        val currentRange = ranges.find { range ->
            NavigationUtils.compareSegmentPositions(range.start, token) <= 0 && NavigationUtils.compareSegmentPositions(range.end, token) > 0
        }
        return if (currentRange != null) {
            (timeline.getTimeOffset(timeline.toMediaPosition(currentRange.end)) - timeline.getTimeOffset(timeline.toMediaPosition(currentRange.start))).toLong()
        } else {
            0L
        }
    }

    override fun getRangeElapsed(
        position: MediaPosition,
        ranges: List<SyncMediaTimelineRangeData>,
        timeline: MediaTimeline
    ): Long {
        val token = timeline.toPositionData(position)
        val ranges = TimelineModes.buildSectionRanges(ranges, timeline.getSegments()) ?: emptyList()
        val currentRange = ranges.find { range ->
            NavigationUtils.compareSegmentPositions(range.start, token) <= 0 && NavigationUtils.compareSegmentPositions(range.end, token) > 0
        }
        return if (currentRange != null) {
            (timeline.getTimeOffset(position) - timeline.getTimeOffset(timeline.toMediaPosition(currentRange.start))).toLong()
        } else {
            0L
        }
    }


    override fun getPositionInRange(
        offset: Int,
        range: SyncMediaTimelineRangeData?,
        timeline: MediaTimeline
    ): SyncMediaTimelinePositionData {
        if (range == null) {
            return SyncMediaTimelinePositionData(0, 0)
        }
        val startTime = timeline.getTimeOffset(timeline.toMediaPosition(range.start))
        // The offset is added to the range start's time, and positionAtTime turns that time back
        // into a media position.
        val seekTime = startTime + offset
        val clampedMediaPosition = timeline.positionAtTime(seekTime)
        val positionData = timeline.toPositionData(clampedMediaPosition)
        return positionData
    }

    override fun getRangeEndPosition(
        range: SyncMediaTimelineRangeData?,
        timeline: MediaTimeline
    ): SyncMediaTimelinePositionData {
        if (range == null) {
            return SyncMediaTimelinePositionData(0, 0)
        }
        return range.end
    }

    override fun getPreviousSectionStart(
        range: SyncMediaTimelineRangeData?,
        sectionStartPositions: List<SyncMediaTimelinePositionData>
    ): SyncMediaTimelinePositionData {
        if (range == null) {
            return SyncMediaTimelinePositionData(0, 0)
        }
        val start = range.start
        // Matching uses equality with range.start, so a range whose start is not in the list
        // yields (0, 0).
        val currentIndex = sectionStartPositions.indexOfFirst { it == start }
        if (currentIndex == -1) {
            return SyncMediaTimelinePositionData(0, 0)
        }
        // Example: with starts [A, B, C], a range starting at C returns B, and one starting at A
        // returns (0, 0).
        if (currentIndex == 0) {
            return SyncMediaTimelinePositionData(0, 0)
        }
        val previousIndex = currentIndex - 1
        return sectionStartPositions[previousIndex]
    }

    override fun findRangeAt(
        position: MediaPosition,
        ranges: List<SyncMediaTimelineRangeData>,
        timeline: MediaTimeline
    ): SyncMediaTimelineRangeData? {
        val token = timeline.toPositionData(position)
        val ranges = TimelineModes.buildSectionRanges(ranges, timeline.getSegments()) ?: emptyList()
        val currentRange = ranges.find { range ->
            NavigationUtils.compareSegmentPositions(range.start, token) <= 0 && NavigationUtils.compareSegmentPositions(range.end, token) > 0
        }
        return currentRange
    }

    override fun toString(): String = when (kind) {
        9 -> "SharingStarted.Lazily"
        else -> super.toString()
    }

    companion object {
        @JvmField
        var instanceCount: Int = 0

        @JvmStatic
        fun createEmpty(): u0_2 {
            return u0_2(null)
        }

        // Looks the key up as given, then with the leading slash removed or added.
        @JvmStatic
        fun LinkedHashMap<String, *>.getWithSlashFallback(key: String): Any? {
            // A key stored with a null value counts as absent, so the other slash form is tried;
            // example: "/a" missing falls back to "a".
            var value = get(key)
            if (value == null) {
                value = if (key.startsWith("/")) {
                    get(key.drop(1))
                } else {
                    get("/" + key)
                }
            }
            return value
        }

        @JvmStatic
        fun logFine(task: a_2, queue: c_2, message: String) {
            // The message is left-padded to 22 characters so the ": " separators line up.
            d_2.i.fine(queue.b + " " + String.format("%-22s", message) + ": " + task.a)
        }

        @JvmStatic
        fun requireNonNegativeInt(value: Int, name: String) {
            if (value < 0) {
                throw IllegalArgumentException("$name cannot be negative but was: $value")
            }
        }

        // Formats nanoseconds as a rounded, right-aligned value in s, ms or µs.
        @JvmStatic
        fun formatDuration(ns: Long): String {
            // Integer division truncates toward zero, so adding or subtracting half a unit rounds
            // half away from zero; example: 1_499_999 ns gives 1 ms, and -1_500 ns gives -2 µs.
            val text = when {
                // The "s " unit has a trailing space so all units are two characters wide and the
                // %6s padding aligns.
                ns <= -999_500_000L -> "${(ns - 500_000_000) / 1_000_000_000} s "
                ns <= -999_500L -> "${(ns - 500_000) / 1_000_000} ms"
                ns <= 0L -> "${(ns - 500) / 1_000} \u00b5s"
                ns < 999_500L -> "${(ns + 500) / 1_000} \u00b5s"
                ns < 999_500_000L -> "${(ns + 500_000) / 1_000_000} ms"
                else -> "${(ns + 500_000_000) / 1_000_000_000} s "
            }
            return String.format("%6s", text)
        }

        @JvmStatic
        fun throwMissingFields(descriptor: e_2, seen: Int, goldenMask: Int) {
            val missingFields = ArrayList<String>()
            // A bit set in goldenMask but clear in seen marks field index i as missing; example:
            // mask 0b101 and seen 0b001 leave bit 2.
            var missingBits = goldenMask and seen.inv()
            for (index in 0 until 32) {
                if ((missingBits and 1) != 0) {
                    missingFields.add(descriptor.e(index))
                }
                // An unsigned shift keeps a set sign bit from refilling the mask, so the 32 passes
                // test each bit once.
                missingBits = missingBits ushr 1
            }
            val serialName = descriptor.a()
            // The singular message names one field and the plural lists them all; either way the
            // method always throws.
            val message = if (missingFields.size == 1) {
                "Field '${missingFields[0]}' is required for type with serial name '$serialName', but it was missing"
            } else {
                "Fields $missingFields are required for type with serial name '$serialName', but they were missing"
            }
            throw MissingFieldException(message, null)
        }
    }
}
