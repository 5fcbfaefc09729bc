/*
 * Supplies a new AudioPlayerSession on each invocation, built from the captured context, config
 * and resource provider, so callers can hold it as a plain function.
 */
package app.audio

import android.content.Context

import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerConfig

internal class AudioPlayerFactory constructor(
    private val context: Context,
    private val config: TelnetroAudioPlayerConfig,
    private val resourceProvider: ResourceProvider
) : () -> AudioPlayerSession {
    override fun invoke(): AudioPlayerSession {
        return AudioPlayerSession(context, config, resourceProvider)
    }
}
