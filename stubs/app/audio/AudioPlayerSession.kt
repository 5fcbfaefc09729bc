// Stand-in for the reading-system SDK: its standalone audio player session and the service side that keeps what plays (app/audio/AudioPlayerFactory, PlaybackPositionCoroutine).
package app.audio

import android.content.Context
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerConfig

/** An audio player session: the context, settings and resources it plays with. */
class AudioPlayerSession(
    val context: Context,
    val config: TelnetroAudioPlayerConfig,
    val resourceProvider: ResourceProvider,
)

/** The id of a media item the player plays. */
data class MediaId(val value: String)

/** Keeps the id of the media that plays. */
fun interface PositionStore {
    fun update(mediaId: String)
}

/** The service side of the audio player, which the SDK's engine implements. */
interface AudioPlayerService {
    val positionStore: PositionStore
}
