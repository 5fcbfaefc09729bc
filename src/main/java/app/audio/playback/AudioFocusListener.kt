/*
 * Turns audio focus changes into updates of the controller's pause flags and calls to its
 * callbacks. The flags change under focusLock, but the callbacks run outside it. A gain resumes
 * playback only after a delayed grant or a recorded loss.
 */
package app.audio.playback

import android.media.AudioManager

class AudioFocusListener(private val service: AudioFocusController) :
    AudioManager.OnAudioFocusChangeListener {

    override fun onAudioFocusChange(focusChange: Int) {
        // Other focus values, such as a ducking loss, fall through and change nothing.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                synchronized(service.focusLock) {
                    // Records whether playback was running, so a later gain resumes only if it
                    // was.
                    service.pausedByTransientLoss = service.isPlayingProvider.invoke()
                    service.pausedByFocusLoss = false
                }
                service.onFocusLoss.invoke()
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                // A delayed grant of a play request starts playback.
                if (service.focusDelayed) {
                    synchronized(service.focusLock) { service.focusDelayed = false }
                    service.onPlay.invoke()
                }
                else if (service.pausedByFocusLoss || service.pausedByTransientLoss) {
                    synchronized(service.focusLock) {
                        service.pausedByFocusLoss = false
                        service.pausedByTransientLoss = false
                    }
                    service.onFocusGain.invoke()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                synchronized(service.focusLock) {
                    service.pausedByTransientLoss = false
                    service.pausedByFocusLoss = false // There is no auto-resume for a full loss
                }
                service.onFocusLoss.invoke()
            }
        }
    }

}
