/*
 * Keeps the current publication settings for the reader and derives a view state and an effective
 * theme from them. In init it follows the engine's media state and switches to the repository's
 * settings stream for each new state. Every emission is posted into one LiveData that both derived
 * streams read. Saving goes back through the repository on the IO scheduler, and all subscriptions
 * are held in the base class's composite disposable.
 */
package app.accessibility

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.SettingsStore
import app.reader.support.isNightMode
import app.reader.ui2.BaseViewModel
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.telnetro.reader.main.controls.settings.model.PublicationSettingsViewState
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.context.GlobalContext

class SettingsViewModel(
    private val repository: SettingsStore,
    engine: ReaderEngine
) : BaseViewModel() {
    private val settingsLiveData = MutableLiveData<PublicationSettings>()

    /**
     * The flag is read when each value is mapped, so the view state carries initialLoad as it
     * stands then. The init chain resets it to true for every media state.
     */
    val viewState: LiveData<PublicationSettingsViewState> = settingsLiveData.map { settings ->
        settings.toViewState(initialLoad)
    }

    /**
     * The theme the reader applies. With the automatic theme enabled and available it is DARK or
     * LIGHT by the system night mode, as the app sets it at start (ReaderDemoApp); repeats of the
     * same theme are not delivered.
     */
    val theme: LiveData<ReadingSystemTheme> = settingsLiveData.map { settings ->
        with(settings.themeSettings) {
            if (autoThemeEnabled && appDarkThemeAvailable) {
                if (GlobalContext.get().get<Context>().isNightMode) ReadingSystemTheme.DARK else ReadingSystemTheme.LIGHT
            } else theme
        }
    }.distinctUntilChanged()

    var initialLoad = true

    init {
        // Reload the settings whenever the media state changes.
        engine.getMediaState()
            .map { mediaState ->
                initialLoad = true
                mediaState
            }
            .switchMap { mediaState ->
                repository.observeSettings(mediaState as String)
            }
            .subscribeBy(
                onError = {
                },
                onNext = { settings ->
                    settingsLiveData.postValue(settings)
                }
            )
            .addTo(compositeDisposable)
    }

    fun currentSettings(): PublicationSettings {
        // Until the first settings arrive, callers get a default PublicationSettings.
        return settingsLiveData.value ?: PublicationSettings()
    }

    // Saves the settings through the repository.
    fun saveSettings(publicationSettings: PublicationSettings) {
        repository.createSettingsSession(publicationSettings)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                }
            )
            .addTo(compositeDisposable)
    }
}
