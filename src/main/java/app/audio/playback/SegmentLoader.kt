/*
 * Measures audio durations for segments whose clip bound is unbounded and writes them into the
 * timeline. loadAllSegments picks those indices and loads them one after another through a single
 * AudioDurationLoader. It gathers the DurationChange lists that updateDuration returns, then
 * releases the loader's player. A segment that still fails after its retry is reported through
 * onError and adds no changes.
 */
package app.audio.playback

import app.audio.AudioDurationLoader
import app.audio.ClipBound
import app.audio.DurationChange
import app.audio.MediaTimeline

import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.service.TelnetroMediaBrowserService
import com.telnetro.readingsystem.base.SyncMediaPlayerErrorType

private suspend fun loadSegment(
    loader: AudioDurationLoader,
    timeline: MediaTimeline,
    segmentIndex: Int,
    onError: ((Exception, Int, SyncMediaPlayerErrorType) -> Unit)?,
    retries: Int,
): List<DurationChange>? {
    val seg = timeline.segments[segmentIndex]
    val durationResult = loader.getSegmentDurationMs(seg.audioResUrl)
    val duration = when (durationResult) {
        is TelnetroResult.Success -> durationResult.data
        is TelnetroResult.Error -> {
            // Each failure recurses with one fewer retry. With retries = 1 a segment is tried
            // twice before onError gets the segment's index.
            if (retries > 0) return loadSegment(
                loader,
                timeline,
                segmentIndex,
                onError,
                retries - 1
            )
            onError?.invoke(durationResult.exception, segmentIndex,
                SyncMediaPlayerErrorType.MEDIA_LOAD_ERROR)
            return null
        }
    }
    val clipStart = seg.clipStart()
    // The duration counts from clipStart, and a ClipEnd past the measured end is capped. For
    // example, with duration 10000 and clipStart 2000, a ClipEnd of 8000 gives 6000, while a
    // ClipEnd of 12000, an unbounded clip or an unclipped segment gives 8000.
    val effectiveDuration = if (seg.unclipped) duration - clipStart
    else when (val b = seg.clipBound()) {
        is ClipBound.ClipUnbounded -> duration - clipStart
        is ClipBound.ClipEnd -> if (b.end <= duration) b.end - clipStart else duration - clipStart
    }
    return timeline.updateDuration(segmentIndex, effectiveDuration)
}

suspend fun loadAllSegments(
    timeline: MediaTimeline,
    provider: ResourceProvider,
    service: TelnetroMediaBrowserService,
    onError: ((Exception, Int, SyncMediaPlayerErrorType) -> Unit)?,
): List<DurationChange> {
    val indices = timeline.segments.withIndex()
        .filter { it.value.clipBound() is ClipBound.ClipUnbounded }
        .map { it.index }
    // When no segment is unbounded, no loader or player is created.
    if (indices.isEmpty()) return emptyList()

    val loader = AudioDurationLoader(provider, service)
    val result = mutableListOf<DurationChange>()
    for (i in indices) {
        loadSegment(loader, timeline, i, onError, retries = 1)?.let { result.addAll(it) }
    }
    // The loader's player, if any, is released once after all segments, and only when it is not
    // already released.
    loader.player?.let { if (!it.isReleased) it.release() }
    return result
}
