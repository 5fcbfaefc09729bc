/*
 * Provides one shared media3 AudioAttributes value that marks playback as speech media and forbids
 * other apps from capturing it.
 */
package app.audio

import android.annotation.SuppressLint
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C

@SuppressLint("UnsafeOptInUsageError")
object SessionAudioAttributes {
    val audioAttributes: AudioAttributes = AudioAttributes.Builder()
        .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
        .setUsage(C.USAGE_MEDIA)
        .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_NONE)
        .build()
}
