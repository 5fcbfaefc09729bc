/*
 * Treats the audio player's playlist as consecutive clips and converts between player positions
 * (item index plus offset) and timeline times in milliseconds. Times are sums of MediaSegment
 * durations in order, with unmeasured segments counting as 0 ms, so times shift once
 * updateDuration fills them in. resolvePosition and toTimelineTime also record the player's
 * position, which the offset property reads, so offset reflects whichever of them ran last. Index
 * segments.size stands for the trailing silence item.
 */
package app.audio

import androidx.media3.common.C
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.internal.audio.Duration

/**
 * A position of the audio player: the index of its media item (one per segment, then the
 * trailing silence item) and the offset in ms from the start of that item's clip.
 */
data class MediaPosition(val mediaItemIndex: Int, val offsetMs: Int)

/** A time on the timeline that is known, or not known yet. */
sealed class TimelineOffset {
    data class ResolvedOffset(val value: Long) : TimelineOffset()
    object UnknownOffset : TimelineOffset()
}

/** Where a segment's clip ends: at a time of its audio file, or at the end of the file. */
sealed class ClipBound {
    data class ClipEnd(val end: Int) : ClipBound()
    object ClipUnbounded : ClipBound()
}

/** A segment whose duration became known; timelineTimeMs is where it starts on the timeline. */
data class DurationChange(val index: Int, val durationMs: Int, val timelineTimeMs: Int)

/**
 * One audio clip of the timeline: the part of audioResUrl from clipStartMs to clipEndMs (to the
 * end of the file when clipEndMs is null).
 */
class MediaSegment(
    val audioResUrl: String,
    private val clipStartMs: Int,
    private val clipEndMs: Int?,
    val readerDocumentIndexInSpine: Int,
) {
    /** Known once the clip end is given or the file has been measured. */
    var durationMs: Int? = clipEndMs?.let { it - clipStartMs }

    /** The whole file is played. */
    val unclipped: Boolean get() = clipStartMs == 0 && clipEndMs == null

    /**
     * Maps the nullable duration onto the framework's Duration type. It is UnknownOffset while
     * there is no clip end and the file has not been measured.
     */
    val duration: Duration get() = durationMs?.let { Duration.Time(it) } ?: Duration.UnknownOffset

    fun clipStart(): Int = clipStartMs

    fun clipBound(): ClipBound = clipEndMs?.let { ClipBound.ClipEnd(it) } ?: ClipBound.ClipUnbounded

    fun offset(): TimelineOffset = durationMs?.let { TimelineOffset.ResolvedOffset(it.toLong()) } ?: TimelineOffset.UnknownOffset
}

/**
 * The segments the audio player plays in order. Timeline times count the segments' durations
 * one after the other; a segment whose duration is not known yet counts as 0 ms.
 */
class MediaTimeline(val segments: List<MediaSegment>) {

    /** Where the player is, as it was last resolved on this timeline (resolvePosition, toTimelineTime). */
    private var playerPosition = MediaPosition(0, 0)

    /** The length of the whole timeline, unknown while any segment's duration is. */
    val duration: Duration
        get() = if (segments.all { it.durationMs != null }) Duration.Time(segments.sumOf { it.durationMs!! }) else Duration.UnknownOffset

    /**
     * The player's time on the timeline, as the full-timeline resolver shows it: known once every
     * segment before the player's one has been measured.
     */
    val offset: TimelineOffset
        get() = if (segments.take(playerPosition.mediaItemIndex).all { it.durationMs != null }) {
            // Suppose the first two segments measure 30000 and 15000 ms and the player is at (2,
            // 5000); this resolves to 50000. A missing duration before the player's item gives
            // UnknownOffset rather than a time that is too small.
            TimelineOffset.ResolvedOffset(getTimeOffset(playerPosition).toLong())
        } else {
            TimelineOffset.UnknownOffset
        }

    /** The timeline position of the player's position, which the timeline keeps as the player's. */
    fun resolvePosition(position: MediaPosition): SyncMediaTimelinePositionData {
        // Every resolution replaces the recorded player position, so later reads of offset use
        // this position.
        playerPosition = position
        return toPositionData(position)
    }

    /** The timeline time of the player's position, which the timeline keeps as the player's. */
    fun toTimelineTime(position: MediaPosition): Int {
        playerPosition = position
        return getTimeOffset(position)
    }

    /** The whole length in ms, or C.TIME_UNSET while it is not known. */
    fun durationOf(position: MediaPosition?): Long = (duration as? Duration.Time)?.milliseconds?.toLong() ?: C.TIME_UNSET

    /**
     * Stores a measured duration. Returns the change, or nothing when the duration was already
     * known to be that.
     */
    fun updateDuration(index: Int, durationMs: Int): List<DurationChange> {
        val segment = segments[index]
        // An unchanged duration reports no change, so the same length is never announced twice. An
        // index outside the list throws.
        if (segment.durationMs == durationMs) return emptyList()
        segment.durationMs = durationMs
        // The reported start time sums only the segments before this one, so storing this
        // segment's length moves only the times after it.
        return listOf(DurationChange(index, durationMs, getTimeOffset(MediaPosition(index, 0))))
    }

    /** The position one past the last segment, where the silence item plays. */
    fun endPosition(): SyncMediaTimelinePositionData = SyncMediaTimelinePositionData(segments.size, 0)

    fun toMediaPosition(position: SyncMediaTimelinePositionData): MediaPosition =
        MediaPosition(position.segmentIndex, position.offsetWithinSegmentMs)

    /**
     * Any index at or past the segment count collapses to endPosition and drops its offset, so
     * every position in the silence item reports the same place.
     */
    fun toPositionData(position: MediaPosition): SyncMediaTimelinePositionData =
        if (position.mediaItemIndex >= segments.size) endPosition()
        else SyncMediaTimelinePositionData(position.mediaItemIndex, position.offsetMs)

    /** The timeline time of a position: 60000 for 15000 ms into a segment that starts at 45000. */
    fun getTimeOffset(position: MediaPosition): Int {
        // Clamping keeps subList from throwing: a negative index counts as 0, and anything past
        // the end counts as the end.
        val index = position.mediaItemIndex.coerceIn(0, segments.size)
        val start = segments.subList(0, index).sumOf { it.durationMs ?: 0 }
        // At the end index the offset is ignored. With durations 30000, 15000 and 20000, position
        // (3, 800) gives 65000.
        return if (index < segments.size) start + position.offsetMs else start
    }

    /** The position at a timeline time; times outside the timeline give its start or its end. */
    fun positionAtTime(timeMs: Int): MediaPosition {
        var start = 0
        for ((index, segment) in segments.withIndex()) {
            val length = segment.durationMs ?: 0
            // A boundary belongs to the later segment: with durations 30000, 15000 and 20000, time
            // 45000 gives (2, 0). Unmeasured segments have zero width, so a non-negative time
            // never lands in them. A negative time returns offset 0 of the first segment.
            if (timeMs < start + length) return MediaPosition(index, (timeMs - start).coerceAtLeast(0))
            start += length
        }
        // Times at or past the summed length land on the silence item; with the durations above,
        // that is 65000 and beyond.
        return MediaPosition(segments.size, 0)
    }

    /** The position at a time of the whole timeline, as the full-timeline resolver seeks to it. */
    fun sectionOffset(timeMs: Int): MediaPosition = positionAtTime(timeMs)

    fun positionOf(position: MediaPosition): SyncMediaTimelinePositionData = toPositionData(position)
}
