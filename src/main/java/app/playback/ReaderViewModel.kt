/*
 * Declares, with no logic, what the read-aloud settings sheets call: option lists, selected
 * indexes, setters for a new choice, and a view-state LiveData. SliderFragment treats each
 * view-state emission as the cue to re-read the volume index.
 */
package app.playback

import android.speech.tts.Voice
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.annotations.model.AnnotationColor
import com.telnetro.reader.main.controls.settings.model.PlaybackSettingsViewState
import com.telnetro.readingsystem.base.ZalnoZo
import java.util.Locale

/**
 * Read-aloud settings as the playback sheets see them: option lists, the chosen index of each and
 * setters that store a new choice. PlaybackSettingsViewModel is the implementation.
 */
abstract class ReaderViewModel : ViewModel() {
    abstract fun getPublication(): ZalnoZo?
    abstract fun getVoiceOptions(): List<Voice>
    abstract fun getLocaleOptions(): List<Locale?>
    abstract fun getLocaleIndex(): Int
    abstract fun getPlaybackRateIndex(): Int
    abstract fun getVoiceIndex(): Int
    /**
     * SliderFragment leaves the slider where it is when this returns a negative value.
     */
    abstract fun getVolumeIndex(): Int
    abstract fun getHighlightColorIndex(): Int
    abstract fun isMediaOverlayUnavailable(): Boolean
    abstract fun setPlaybackRateIndex(index: Int)
    abstract fun setVolumeIndex(index: Int)
    abstract fun setHighlightColor(color: AnnotationColor)
    abstract fun setLocale(locale: Locale?)
    abstract fun setVoice(voice: Voice)
    abstract fun getViewState(): LiveData<PlaybackSettingsViewState>
}
