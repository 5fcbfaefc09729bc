/*
 * Samples the player's position every 32 ms while playingState is true and turns each sample into
 * timeline state and listener updates. transformLatest restarts the sampling loop each time
 * playingState emits, and the loop emits nothing while playback is off. The collector resolves
 * each sample against the controller's timeline. It also reads and writes state shared on the
 * controller: ended, positionData, lastUpdateTime and pendingReady.
 */
package app.audio.playback

import app.audio.MediaPosition

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.transformLatest

internal class PeriodicTimeObserver(private val controller: AudioPlayer) {

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun observe() {
        val delayMs = 32L
        controller.playingState
            .transformLatest { playing ->
                if (!playing) return@transformLatest
                while (true) {
                    delay(delayMs)
                    // playingState can turn false between samples before transformLatest cancels
                    // the loop, so it is checked again before emitting; negative positions are
                    // clamped to 0.
                    if (controller.playingState.value) {
                        emit(controller.player?.currentPosition?.coerceAtLeast(0L) ?: 0L)
                    }
                }
            }
            .collect { ms ->
                val player = controller.player ?: return@collect
                val mediaPos = MediaPosition(player.currentMediaItemIndex, ms.toInt())
                // The item is read only now: a sample past where the player is was taken before it
                // moved on to the next item (or back by a seek), and is dropped.
                if (ms > player.currentPosition) return@collect
                val timeline = controller.timeline

                val positionData = timeline.resolvePosition(mediaPos)
                val segmentOffset = timeline.getTimeOffset(mediaPos)

                // Reaching the silence item after the last segment is the end of the timeline.
                val isBehindSegment = positionData.segmentIndex == timeline.endPosition().segmentIndex

                // ended changes only on a crossing, so the listener is notified once per change,
                // and reaching the end also pauses playback and releases focus.
                if (controller.ended != isBehindSegment) {
                    controller.ended = isBehindSegment
                    controller.listener.notifyPlayState(controller.ended)
                    if (controller.ended) controller.pauseAndReleaseFocus(shouldPause = true)
                }

                val now = System.currentTimeMillis()
                // Within one segment a changed position is reported at most once per 200 ms, while
                // a segment change is reported at once; with lastUpdateTime 1000, a same-segment
                // change at 1150 is skipped and one at 1201 is sent. Nothing is reported while
                // pendingReady is set.
                if (!controller.pendingReady && controller.positionData != positionData &&
                    (controller.positionData.segmentIndex != positionData.segmentIndex ||
                        controller.lastUpdateTime + 200 < now)
                ) {
                    controller.listener.notifyPositionChanged(
                        positionData,
                        segmentOffset,
                        controller.seekStateId,
                        controller.resolveDurationType())
                    controller.positionData = positionData
                    controller.lastUpdateTime = now
                }
            }
    }
}
