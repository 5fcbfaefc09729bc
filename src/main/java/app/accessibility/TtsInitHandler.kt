/*
 * Handles two steps of text-to-speech setup behind one function type. Mode 0 passes a chosen
 * playback option and its dialog to a callback. The other mode installs a ready TextToSpeech
 * engine on the repository's TTS manager and wraps it in a synthesizer whose voices are chosen
 * through TtsVoiceSelector. It joins that synthesizer with the highlight layer into a timeline
 * configuration and returns a Single that builds the publication's timeline.
 */
package app.accessibility

import android.speech.tts.TextToSpeech
import androidx.appcompat.app.AlertDialog
import app.bookmark.repository.SyncMediaRepositoryImpl
import app.rx.bindings.TtsVoiceSelector
import app.tts.model.PlaybackOption
import com.telnetro.readingsystem.base.TelnetroTtsSynthesizer
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.TtsSyncMediaTimelineConfiguration
import io.reactivex.rxjava3.core.Single

/**
 * Mode 0: first is an (AlertDialog, PlaybackOption) callback and second the dialog. Otherwise
 * first is a ZalnoZo, second a SyncMediaRepositoryImpl, and value a TextToSpeech.
 */
class TtsInitHandler(
    private val mode: Int,
    private val first: Any?,
    private val second: Any?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> {
                val option = value as PlaybackOption
                (first as (AlertDialog, PlaybackOption) -> Unit).invoke(second as AlertDialog, option)
                Unit
            }
            else -> {
                val tts = value as TextToSpeech
                val repository = second as SyncMediaRepositoryImpl
                val ttsManager = repository.ttsEngine
                ttsManager.tts = tts

                val synthesizer = TelnetroTtsSynthesizer(ttsManager.tts!!)
                synthesizer.setTelnetroTtsSynthesizerConfigurationListener(TtsVoiceSelector(ttsManager))

                // This throws a NullPointerException when the view holder has no highlight layer
                // yet, so it must run after that layer exists.
                val annotationLayer = repository.viewHolder.highlightLayer!!
                val configuration = TtsSyncMediaTimelineConfiguration(synthesizer, annotationLayer)
                val zalnoZo = first as ZalnoZo

                // Creates the TTS timeline for the publication once subscribed.
                Single.create<SyncMediaTimeline> { emitter ->
                    zalnoZo.createTtsSyncMediaTimeline(
                        configuration,
                        { timeline -> emitter.onSuccess(timeline) },
                        { error -> emitter.onError(error) }
                    )
                }
            }
        }
    }
}
