/*
 * Writes the given media id's value into the service's position store once, then returns.
 */
package app.audio

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.runPlaybackPositionCoroutine(
    state: AudioPlayerService,
    mediaId: MediaId,
) {
    state.positionStore.update(mediaId.value)
}
