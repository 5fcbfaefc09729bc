/*
 * One function type serves two dialogs, chosen by kind: kind 0 stores a picked AnnotationColor in
 * the fragment's view model. Any other kind sets a Voice on the fragment's engine and, when the
 * view model has a publication, speaks a sample that names its title and creator.
 */
package app.playback

import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import app.annotations.model.AnnotationColor
import app.reader.support.getCreatorName
import app.reader.support.getFirstTitle
import com.telnetro.reader.R

class TtsVoiceCallbacks(
    private val fragment: TtsSettingsFragment,
    private val kind: Int,
) : (Any) -> Any {
    override fun invoke(value: Any): Any {
        when (kind) {
            0 -> {
                // AnnotationColor
                fragment.viewModel.setHighlightColor(value as AnnotationColor)
                return Unit
            }
            else -> {
                // Voice (Android TTS Voice)
                fragment.textToSpeech.voice = value as Voice
                // QUEUE_FLUSH drops any speech still queued, so each preview starts at once; the
                // publication's default locator URL serves as the utterance id.
                fragment.viewModel.getPublication()?.let { publication ->
                    fragment.textToSpeech.speak(
                        fragment.getString(
                            R.string.play_book,
                            publication.getFirstTitle(),
                            publication.getCreatorName()
                        ),
                        TextToSpeech.QUEUE_FLUSH,
                        null,
                        publication.defaultLocatorUrl
                    )
                }
                return Unit
            }
        }
    }
}
