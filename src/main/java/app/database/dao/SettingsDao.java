/*
 * Declares Room access to two settings tables: display settings in settings, keyed by
 * defaultLocator, and playback settings in playback_settings, keyed by publicationId. Inserts
 * replace on conflict. The Flowable methods re-emit when their table changes, while getSettings
 * reads once as a Single.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telnetro.reader.database.model.DisplaySettingsEntity;
import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public interface SettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertDisplaySettings(DisplaySettingsEntity settings);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertMediaPlaybackSettings(MediaPlaybackSettingsEntity settings);

    /**
     * Returns a list; an empty list means no row matches the key.
     */
    @Query("SELECT * FROM settings WHERE defaultLocator = :defaultLocatorUrl")
    Flowable<List<DisplaySettingsEntity>> observeSettings(String defaultLocatorUrl);

    /**
     * Observes the one settings row the app keeps, under DisplaySettingsEntity.DEFAULT's key.
     */
    default Flowable<List<DisplaySettingsEntity>> observeSettings() {
        return observeSettings(DisplaySettingsEntity.Companion.getDEFAULT().defaultLocator);
    }

    /**
     * The argument is matched against the publicationId column.
     */
    @Query("SELECT * FROM playback_settings WHERE publicationId = :defaultLocatorUrl")
    Flowable<List<MediaPlaybackSettingsEntity>> findMediaPlaybackSettings(String defaultLocatorUrl);

    @Query("SELECT * FROM settings WHERE defaultLocator = :defaultLocatorUrl")
    Single<List<DisplaySettingsEntity>> getSettings(String defaultLocatorUrl);

    /**
     * Uses the same fixed key as the no-argument observeSettings, but reads once instead of
     * observing.
     */
    default Single<List<DisplaySettingsEntity>> getSettings() {
        return getSettings(DisplaySettingsEntity.Companion.getDEFAULT().defaultLocator);
    }
}
