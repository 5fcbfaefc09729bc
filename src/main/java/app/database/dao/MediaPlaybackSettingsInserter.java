/*
 * Writes a full playback settings row for an entity through Room's insertion adapter, replacing
 * any row that it conflicts with.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity;

public final class MediaPlaybackSettingsInserter extends EntityInsertionAdapter<MediaPlaybackSettingsEntity> {
    @Override
    public void bind(@NonNull SupportSQLiteStatement statement, @NonNull MediaPlaybackSettingsEntity entity) {
        // Bind indexes 1 to 6 follow the column list in createQuery: publicationId, volume,
        // playbackRate, languageTag, highlightColorHex, voiceName. Reordering one side without the
        // other stores values in the wrong columns.
        if(entity.publicationId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.publicationId);
        }
        statement.bindDouble(2, entity.volume);
        statement.bindDouble(3, entity.playbackRate);
        if(entity.languageTag == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.languageTag);
        }
        if(entity.highlightColorHex == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.highlightColorHex);
        }
        if(entity.voiceName == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.voiceName);
        }
    }

    @Override
    @NonNull
    public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique or primary key is deleted before the new
        // one is inserted, so a clash replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `playback_settings` (`publicationId`,`volume`,`playbackRate`,`languageTag`,`highlightColorHex`,`voiceName`) VALUES (?,?,?,?,?,?)";
    }

    public MediaPlaybackSettingsInserter(RoomDatabase database) {
        super(database);
    }
}
