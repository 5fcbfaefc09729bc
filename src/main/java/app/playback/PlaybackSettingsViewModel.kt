/*
 * Backs the playback settings screen for the open publication. Stored settings, keyed by the
 * publication's defaultLocatorUrl, are loaded once into settingsData, which viewState maps for
 * display. Getters turn the current settings into positions in option lists, and setters copy
 * getSettings() with one change and pass it to applySettings. Loads and saves run on an io thread,
 * report on the main thread, and are disposed in onCleared.
 */
package app.playback

import android.speech.tts.Voice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.annotations.model.AnnotationColor
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.SettingsStore
import app.bookmark.repository.TextToSpeechController
import com.telnetro.reader.main.controls.settings.model.MediaPlaybackSettings
import com.telnetro.reader.main.controls.settings.model.PlaybackSettingsViewState
import com.telnetro.reader.main.controls.settings.model.ReaderSettingValues
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.SyncMediaFormat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.NumberFormat
import java.util.Locale
import timber.log.Timber

class PlaybackSettingsViewModel(
    private val readerSession: ReaderEngine,
    private val settingsRepository: SettingsStore,
    private val speechProvider: TextToSpeechController,
) : ReaderViewModel() {

    private val disposables = CompositeDisposable()
    private val settingsData = MutableLiveData<MediaPlaybackSettings>()
    /**
     * Percentages follow the default locale, so a rate of 1.25 shows as "125%". Nothing is emitted
     * until settingsData is first set.
     */
    private val viewState: LiveData<PlaybackSettingsViewState> = settingsData.map { data ->
        PlaybackSettingsViewState(
            volumePercentageString = NumberFormat.getPercentInstance().format(data.volume),
            playbackRatePercentageString = NumberFormat.getPercentInstance().format(data.playbackRate),
            localeString = data.locale?.displayLanguage,
            chosenVoiceIndex = getVoiceIndex(),
            highlightColorHex = data.highlightColor.hex,
        )
    }

    init {
        // Without a publication or a defaultLocatorUrl, settingsData stays unset. getSettings()
        // then returns MediaPlaybackSettings() defaults, as it does until stored settings arrive.
        readerSession.getPublication()?.defaultLocatorUrl?.let { locatorUrl ->
            settingsRepository.getMediaSettings(locatorUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = Timber.Forest::e) { settingsData.value = it }
                .addTo(disposables)
        }
    }

    override fun getPublication(): ZalnoZo? {
        return readerSession.getPublication()
    }

    /**
     * Keeps only voices whose language tag exactly equals the current locale's tag. With no locale
     * set nothing matches, so the list is empty.
     */
    override fun getVoiceOptions(): List<Voice> {
        return speechProvider.getVoices()
            .filter { it.locale.toLanguageTag() == getSettings().locale?.toLanguageTag() }
    }

    /**
     * Index 0 is the null entry, which stands for no chosen locale, so the engine's languages
     * start at index 1.
     */
    override fun getLocaleOptions(): List<Locale?> {
        return listOf<Locale?>(null) + speechProvider.getLanguages()
    }

    /**
     * Compares language tags ignoring case. A null settings locale matches the leading null entry,
     * because equals on two null strings is true. Returns -1 when the stored locale isn't offered.
     */
    override fun getLocaleIndex(): Int {
        return getLocaleOptions()
            .indexOfFirst {
                getSettings().locale?.toLanguageTag().equals(it?.toLanguageTag(), true)
            }
    }

    /**
     * Uses exact equality against ReaderSettingValues.playbackRateValues, so a stored rate that
     * isn't in the list yields -1.
     */
    override fun getPlaybackRateIndex(): Int {
        return ReaderSettingValues.playbackRateValues.indexOf(getSettings().playbackRate)
    }

    /**
     * The index is within the locale-filtered getVoiceOptions() list, not within all voices. It is
     * -1 when no voice has the stored name.
     */
    override fun getVoiceIndex(): Int {
        return getVoiceOptions().indexOfFirst { it.name == getSettings().voiceName }
    }

    override fun getVolumeIndex(): Int {
        return ReaderSettingValues.volumeValues.indexOf(getSettings().volume)
    }

    /**
     * The result depends on AnnotationColor's declaration order, since ordinal is the enum
     * position.
     */
    override fun getHighlightColorIndex(): Int {
        return getSettings().highlightColor.ordinal
    }

    /**
     * Also true when no publication is open, because a missing format list is treated as empty.
     */
    override fun isMediaOverlayUnavailable(): Boolean {
        return (getPublication()?.availableSyncMediaFormats
            ?: emptyList()).none { it == SyncMediaFormat.EPUB_MEDIA_OVERLAY }
    }

    /**
     * index must be a valid position in playbackRateValues, otherwise the list lookup throws.
     */
    override fun setPlaybackRateIndex(index: Int) {
        applySettings(getSettings().copy(playbackRate = ReaderSettingValues.playbackRateValues[index]))
    }

    override fun setVolumeIndex(index: Int) {
        applySettings(getSettings().copy(volume = ReaderSettingValues.volumeValues[index]))
    }

    override fun setHighlightColor(color: AnnotationColor) {
        applySettings(getSettings().copy(highlightColor = color))
    }

    /**
     * Also resets the voice to the first engine voice whose tag matches the new locale. A null
     * locale, or one with no matching voice, leaves voiceName null.
     */
    override fun setLocale(locale: Locale?) {
        applySettings(getSettings().copy(
            locale = locale,
            voiceName = speechProvider.getVoices()
                .firstOrNull { it.locale.toLanguageTag() == locale?.toLanguageTag() }?.name))
    }

    override fun setVoice(voice: Voice) {
        applySettings(getSettings().copy(voiceName = voice.name))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun getSettings(): MediaPlaybackSettings {
        return settingsData.value ?: MediaPlaybackSettings()
    }

    /**
     * Saves on an io thread and logs failures through Timber. Without a publication or a
     * defaultLocatorUrl, the call does nothing.
     */
    fun applySettings(settings: MediaPlaybackSettings) {
        getPublication()?.defaultLocatorUrl?.let { locatorUrl ->
            settingsRepository.saveMediaSettings(locatorUrl, settings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = Timber.Forest::e)
                .addTo(disposables)
        }
    }

    override fun getViewState(): LiveData<PlaybackSettingsViewState> {
        return viewState
    }

}
