package app.database.dao;

import app.serialization.NavigationUtils;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.telnetro.reader.database.ReaderAppDatabase_Impl;
import com.telnetro.reader.database.model.DisplaySettingsEntity;
import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads use pooled RoomSQLiteQuery objects wrapped in Rx types. Writes are wrapped in callables
 * that are passed to s2.d_2.
 */
public final class SettingsDaoImpl implements SettingsDao {

    public final ReaderAppDatabase_Impl database;

    public final EntityBindingAdapter mediaSettingsInsertionAdapter;

    /**
     * InsertEntityCallable uses this field to insert playback settings.
     */
    public final MediaPlaybackSettingsInserter deleteStatement;

    public final NavigationUtils converters;

    public SettingsDaoImpl(@NonNull ReaderAppDatabase_Impl database) {
        this.converters = new NavigationUtils();
        this.database = database;
        this.mediaSettingsInsertionAdapter = new EntityBindingAdapter(this, database, 1);
        this.deleteStatement = new MediaPlaybackSettingsInserter(database);
        new DisplaySettingsDeleter(database);
        new MediaPlaybackSettingsDeleter(database);
    }


    @Override
    public Flowable observeSettings() {
        // Both settings queries bind the fixed key "default_publication_url", so only the row
        // stored under that key is read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM settings WHERE defaultLocator = ?", 1);
        _statement.bindString(1, "default_publication_url");

        // Room runs DatabaseTask again whenever the settings table is invalidated, so subscribers
        // see later writes.
        return RxRoom.createFlowable(this.database, false, new String[]{"settings"}, new DatabaseTask(2, this, _statement));
    }

    @Override
    public Flowable<List<MediaPlaybackSettingsEntity>> findMediaPlaybackSettings(String defaultLocatorUrl) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playback_settings WHERE publicationId = ?", 1);
        // A null id binds SQL NULL. With `=` it matches no row, so each emission is an empty list.
        if (defaultLocatorUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, defaultLocatorUrl);

        }
        // Only changes to playback_settings make this query run again.
        return RxRoom.createFlowable(this.database, false, new String[]{"playback_settings"}, new Callable<List<MediaPlaybackSettingsEntity>>() {
            @Override
            @NonNull
            public final List<MediaPlaybackSettingsEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(database, _statement, false, null);

                ArrayList<MediaPlaybackSettingsEntity> settingsList;
                try {
                    // A column missing from the schema throws here, before any row is read.
                    int publicationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publicationId");
                    int volumeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "volume");
                    int playbackRateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playbackRate");
                    int languageTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "languageTag");
                    int highlightColorHexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "highlightColorHex");
                    int voiceNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "voiceName");

                    MediaPlaybackSettingsEntity settings;
                    // The for-update clause adds the entity built in the body. An empty cursor
                    // yields an empty list.
                    for(settingsList = new ArrayList<>(cursor.getCount()); cursor.moveToNext(); settingsList.add(settings)) {
                        String publicationId = cursor.isNull(publicationIdIndex) ? null : cursor.getString(publicationIdIndex);
                        // volume and playbackRate are primitives, so NULL in these columns reads
                        // as 0.0.
                        double volume = cursor.getDouble(volumeIndex);
                        double playbackRate = cursor.getDouble(playbackRateIndex);
                        String languageTag = cursor.isNull(languageTagIndex) ? null : cursor.getString(languageTagIndex);
                        String highlightColorHex = cursor.isNull(highlightColorHexIndex) ? null : cursor.getString(highlightColorHexIndex);
                        settings = new MediaPlaybackSettingsEntity(publicationId, volume, playbackRate, languageTag, highlightColorHex, cursor.isNull(voiceNameIndex) ? null : cursor.getString(voiceNameIndex));
                    }
                } finally {
                    cursor.close();
                }

                return settingsList;
            }

            @Override
            protected void finalize() {
                // Released only at collection, because the Flowable runs the same bound query
                // again on every table change.
                _statement.release();
            }
        });
    }

    @Override
    public Single getSettings() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM settings WHERE defaultLocator = ?", 1);
        _statement.bindString(1, "default_publication_url");
        return RxRoom.createSingle(new SettingsQueryCallable(this, _statement));
    }

    @Override
    public s2.d_2 insertDisplaySettings(DisplaySettingsEntity settings) {
        return new s2.d_2(new BookmarkTaskCallable(2, this, settings));
    }

    @Override
    public s2.d_2 insertMediaPlaybackSettings(MediaPlaybackSettingsEntity settings) {
        // Kind 1 takes the settings path of InsertEntityCallable, which inserts through
        // deleteStatement inside a transaction.
        return new s2.d_2(new InsertEntityCallable(1, this, settings));
    }

}
