/*
 * Keeps reader settings in the settings DAO: display settings are observed and saved, and media
 * playback settings are stored per publication. Reads come back as DAO streams mapped to settings
 * models, and writes return the DAO's Completables.
 */
package app.bookmark.repository

import android.content.SharedPreferences
import app.bookshelf.ReaderStateHandler
import app.database.dao.SettingsDao
import app.reader.ui2.ValueMapper
import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity
import com.telnetro.reader.main.controls.settings.model.MediaPlaybackSettings
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

class SettingsRepositoryImpl(
    val settingsDao: SettingsDao,
    @JvmField
    val preferences: SharedPreferences,
    val settingsStore: ReaderSettings,
): SettingsStore {
    /** The settings are shared by all publications; a new publication reads them again. */
    override fun observeSettings(publicationId: String?): Flowable<PublicationSettings> =
        settingsDao.observeSettings().map { ReaderStateHandler(this, 8)(it) as PublicationSettings }.distinctUntilChanged()


    override fun createSettingsSession(publicationSettings: PublicationSettings): Completable {
        // Uses the first stored display settings row, or the default entity when none is stored,
        // and hands it to a DisplaySettingsSaver along with the new settings.
        val userSettings = settingsDao.getSettings().map { it.firstOrNull() ?: DisplaySettingsEntity.DEFAULT }
        val settingsSaver = DisplaySettingsSaver(this, publicationSettings)
        return userSettings.flatMapCompletable(settingsSaver)
    }

    override fun saveMediaSettings(publicationId: String, playbackSettings: MediaPlaybackSettings): Completable {
        // The locale is stored as a language tag, or null when unset, and the highlight color is
        // stored as its hex string.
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
        // Each row found for the publication is mapped to playback settings by ValueMapper.
        return settingsDao.findMediaPlaybackSettings(publicationId).map { ValueMapper(3)(it) as MediaPlaybackSettings }

    }

}
