/*
 * Implements the settings DAO by hand over Room for display and media playback settings. The
 * constructor builds an entity adapter and a playback inserter that the write callables reach
 * through public fields. Each read acquires a pooled query, binds the key or NULL, and wraps a
 * cursor-mapping callable in an Rx type. observeSettings and findMediaPlaybackSettings use
 * RxRoom.createFlowable, so they query again whenever their table is invalidated. getSettings runs
 * once per subscription.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.database.converter.PublicationSettingsConverter;
import com.telnetro.reader.database.ReaderAppDatabase_Impl;
import com.telnetro.reader.database.model.DisplaySettingsEntity;
import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads use pooled RoomSQLiteQuery objects wrapped in Rx types. Writes are wrapped in callables
 * that are passed to Completable.fromCallable.
 */
public final class SettingsDaoImpl implements SettingsDao {

    /**
     * Passed to RxRoom for table invalidation tracking, and used by the write callables for their
     * transactions.
     */
    public final ReaderAppDatabase_Impl database;

    /**
     * Created with this DAO as owner and kind 1.
     */
    public final EntityBindingAdapter mediaSettingsInsertionAdapter;

    /**
     * InsertEntityCallable's settings branch calls insert on this object to write a
     * MediaPlaybackSettingsEntity.
     */
    public final MediaPlaybackSettingsInserter deleteStatement;

    public final PublicationSettingsConverter converters;

    public SettingsDaoImpl(@NonNull ReaderAppDatabase_Impl database) {
        this.converters = new PublicationSettingsConverter();
        this.database = database;
        this.mediaSettingsInsertionAdapter = new EntityBindingAdapter(this, database, 1);
        this.deleteStatement = new MediaPlaybackSettingsInserter(database);
        new DisplaySettingsDeleter(database);
        new MediaPlaybackSettingsDeleter(database);
    }


    @Override
    public Flowable<List<DisplaySettingsEntity>> observeSettings(String defaultLocatorUrl) {
        // The callers without a key read the row stored under "default_publication_url".
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM settings WHERE defaultLocator = ?", 1);
        // A null key binds SQL NULL, and `=` never matches NULL, so the Flowable then emits empty
        // lists.
        if (defaultLocatorUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, defaultLocatorUrl);
        }

        @SuppressWarnings("unchecked")
        final Callable<List<DisplaySettingsEntity>> _task = (Callable<List<DisplaySettingsEntity>>) (Callable<?>) new DatabaseTask(2, this, _statement);
        // false means the query is not wrapped in a transaction; the table array names the tables
        // whose changes make the Flowable run the callable again.
        return Flowable.fromPublisher(RxRoom.createFlowable(this.database, false, new String[]{"settings"}, _task));
    }

    @Override
    public Flowable<List<MediaPlaybackSettingsEntity>> findMediaPlaybackSettings(String defaultLocatorUrl) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playback_settings WHERE publicationId = ?", 1);
        if (defaultLocatorUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, defaultLocatorUrl);

        }
        return Flowable.fromPublisher(RxRoom.createFlowable(this.database, false, new String[]{"playback_settings"}, new Callable<List<MediaPlaybackSettingsEntity>>() {
            @Override
            @NonNull
            public final List<MediaPlaybackSettingsEntity> call() throws Exception {
                // The captured statement is reused on every re-query the Flowable triggers, so it
                // is released in finalize and not after the first run.
                Cursor cursor = DBUtil.query(database, _statement, false, null);

                ArrayList<MediaPlaybackSettingsEntity> settingsList;
                try {
                    // Indexes come from column names, so a table missing any of the six columns
                    // throws before any row is read.
                    int publicationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publicationId");
                    int volumeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "volume");
                    int playbackRateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playbackRate");
                    int languageTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "languageTag");
                    int highlightColorHexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "highlightColorHex");
                    int voiceNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "voiceName");

                    MediaPlaybackSettingsEntity settings;
                    // The for header creates the presized list, advances the cursor and appends
                    // the entity built in the body; an empty cursor returns an empty list.
                    for(settingsList = new ArrayList<>(cursor.getCount()); cursor.moveToNext(); settingsList.add(settings)) {
                        String publicationId = cursor.isNull(publicationIdIndex) ? null : cursor.getString(publicationIdIndex);
                        // volume and playbackRate are primitive doubles, read without a null
                        // check.
                        double volume = cursor.getDouble(volumeIndex);
                        double playbackRate = cursor.getDouble(playbackRateIndex);
                        String languageTag = cursor.isNull(languageTagIndex) ? null : cursor.getString(languageTagIndex);
                        String highlightColorHex = cursor.isNull(highlightColorHexIndex) ? null : cursor.getString(highlightColorHexIndex);
                        // voiceName is read inline with the same null check as the other text
                        // columns.
                        settings = new MediaPlaybackSettingsEntity(publicationId, volume, playbackRate, languageTag, highlightColorHex, cursor.isNull(voiceNameIndex) ? null : cursor.getString(voiceNameIndex));
                    }
                } finally {
                    cursor.close();
                }

                return settingsList;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }));
    }

    @Override
    public Single<List<DisplaySettingsEntity>> getSettings(String defaultLocatorUrl) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM settings WHERE defaultLocator = ?", 1);
        if (defaultLocatorUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, defaultLocatorUrl);
        }
        @SuppressWarnings("unchecked")
        final Callable<List<DisplaySettingsEntity>> _callable = (Callable<List<DisplaySettingsEntity>>) (Callable<?>) new DisplaySettingsQuery(this, _statement);
        return Single.fromCallable(_callable);
    }

    @Override
    public Completable insertDisplaySettings(DisplaySettingsEntity settings) {
        // The write is deferred to BookmarkTaskCallable, passed kind 2 and this DAO; nothing runs
        // until the Completable is subscribed.
        return Completable.fromCallable(new BookmarkTaskCallable(2, this, settings));
    }

    @Override
    public Completable insertMediaPlaybackSettings(MediaPlaybackSettingsEntity settings) {
        // Kind 1 sends InsertEntityCallable down its settings branch, which inserts through
        // deleteStatement inside a transaction.
        return Completable.fromCallable(new InsertEntityCallable(1, this, settings));
    }

}
