package app.bookmark.repository

import android.content.SharedPreferences
import app.bookshelf.ReaderStateHandler
import app.callbacks.ForwardingCallback
import app.callbacks.FunctionAdapter
import app.bookshelf.MultiCallback
import app.database.dao.SettingsDao
import app.reader.support.LibraryRepository
import app.reader.ui.WrappedCallback
import app.reader.ui2.ValueMapper
import app.selectors.ValueSelector
import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity
import com.telnetro.reader.main.controls.settings.model.MediaPlaybackSettings
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

class SettingsRepositoryImpl(
    val settingsDao: SettingsDao,
    val preferences: SharedPreferences,
    val settingsStore: LibraryRepository,
): SettingsStore {
    override val fontSettings: Flowable<PublicationSettings>
        get() = settingsDao.observeSettings().map(FunctionAdapter(MultiCallback(this, 8), 10)).distinctUntilChanged()


    override fun createSettingsSession(publicationSettings: PublicationSettings): Completable {
        // The stored settings are read and mapped, then passed with publicationSettings to
        // DisplaySettingsSaver. Nothing is saved until the returned Completable is subscribed.
        val userSettings = settingsDao.getSettings().map(ForwardingCallback(ValueSelector(5), 14))
        val settingsSaver = DisplaySettingsSaver(this, publicationSettings)
        return userSettings.flatMapCompletable(WrappedCallback(settingsSaver, 19))
    }

    override fun saveMediaSettings(publicationId: String?, playbackSettings: MediaPlaybackSettings): Completable {
        val dbRepresentation = MediaPlaybackSettingsEntity(
            publicationId,
            playbackSettings.volume,
            playbackSettings.playbackRate,
            playbackSettings.locale?.toLanguageTag(),
            playbackSettings.highlightColor.hex,
            playbackSettings.voiceName,
        )

        return settingsDao.insertMediaPlaybackSettings(dbRepresentation)
    }

    override fun getMediaSettings(publicationId: String): Flowable<MediaPlaybackSettings> {
        return settingsDao.findMediaPlaybackSettings(publicationId).map(ValueMapper(ReaderStateHandler(3), 17))

    }

}
