package app.audio.playback

import com.telnetro.reader.main.ReaderActivity

/**
 * An id of 0 requires a TelnetroMediaSessionController receiver; any other id requires
 * ReaderActivity. A wrong receiver type throws ClassCastException.
 */
class FocusReadingPositionReference(private val receiver: Any, private val callbackId: Int) : () -> Unit {
    override fun invoke() {
        when (callbackId) {
            0 -> {
                (receiver as TelnetroMediaSessionController)
                // Does nothing when no shared callbacks are set.
                TelnetroMediaSessionController.sharedCallbacks?.notifyCallbacks()
            }
            else -> (receiver as ReaderActivity).launchFocusOnReadingPosition()
        }
    }
}
