package app.audio.playback

import android.media.AudioFocusRequest
import android.media.AudioManager
import androidx.core.content.ContextCompat
import com.telnetro.readingsystem.audio.service.TelnetroMediaBrowserService

/**
 * Holds the focus-loss flags that AudioFocusListener reads and writes under focusLock.
 * isPlayingProvider is read on a transient loss, and onFocusLoss runs on both transient and full
 * losses. Construction throws if the AudioManager system service cannot be obtained.
 */
class AudioFocusController(
    val service: TelnetroMediaBrowserService,
    val isPlayingProvider: () -> Boolean,
    val onFocusGain: () -> Unit,
    val onPlay: () -> Unit,
    val onFocusLoss: () -> Unit
) {
    //Set on a transient audio focus loss, like a phone call, to whether playback was running then
    var pausedByTransientLoss: Boolean = false
    //Flag for a pause caused by a full audio focus loss; cleared on every focus change
    var pausedByFocusLoss: Boolean = false
    //Set when a focus request is granted later (AUDIOFOCUS_REQUEST_DELAYED); the gain then starts
    //playback
    var focusDelayed: Boolean = false
    //Object used from the AudioManager class to request, check and remove the audio focus asked
    var focusRequest: AudioFocusRequest? = null
    //Listener of the OnAudioFocusChange used to handle all the process of audio focus gain and audio
    //focus loss
    val focusListener = AudioFocusListener(this)
    //Audio manager object Used to check and remove the focus asked
    val audioManager =
        ContextCompat.getSystemService(service, AudioManager::class.java)!!
    //Lock that guards the audio focus loss flags
    val focusLock = Any()
}
