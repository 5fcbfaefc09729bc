package app.audio.playback

import com.telnetro.readingsystem.base.SyncMediaPlayerErrorType

internal class ErrorReferenceHandler(
    private val receiver: AudioPlayer.ErrorListener,
) : (Exception, Int, SyncMediaPlayerErrorType) -> Unit {

    /**
     * Adapts the listener to the onError function type, passing every argument unchanged to
     * onError.
     */
    override fun invoke(error: Exception, code: Int, type: SyncMediaPlayerErrorType) {
        receiver.onError(error, code, type)
    }
}
