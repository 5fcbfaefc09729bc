package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telnetro.reader.database.model.DisplaySettingsEntity;
import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface SettingsDao {

    /**
     * REPLACE overwrites any existing row that conflicts on a unique key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    s2.d_2 insertDisplaySettings(DisplaySettingsEntity settings);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    s2.d_2 insertMediaPlaybackSettings(MediaPlaybackSettingsEntity settings);

    /**
     * Room re-runs this query and emits again whenever the settings table changes.
     */
    @Query("SELECT * FROM settings WHERE defaultLocator = :defaultLocatorUrl")
    Flowable observeSettings();

    /**
     * Emits every playback settings row for the given publication. The list is empty when none
     * match.
     */
    @Query("SELECT * FROM playback_settings WHERE publicationId = :defaultLocatorUrl")
    Flowable<List<MediaPlaybackSettingsEntity>> findMediaPlaybackSettings(String defaultLocatorUrl);

    /**
     * Reads once and does not emit again after later writes.
     */
    @Query("SELECT * FROM settings WHERE defaultLocator = :defaultLocatorUrl")
    Single getSettings();
}
