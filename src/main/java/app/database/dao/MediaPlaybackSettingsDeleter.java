/*
 * Deletes playback settings rows by publicationId. Room's deletion adapter binds each entity's id
 * into the single placeholder of a shared DELETE statement.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity;

public final class MediaPlaybackSettingsDeleter extends EntityDeletionOrUpdateAdapter<MediaPlaybackSettingsEntity> {
    @Override
    public void bind(@NonNull SupportSQLiteStatement statement, @NonNull MediaPlaybackSettingsEntity entity) {
        // A null publicationId binds NULL, which matches no row, so nothing is deleted.
        if(entity.publicationId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.publicationId);
        }
    }

    @Override
    @NonNull
    public String createQuery() {
        return "DELETE FROM `playback_settings` WHERE `publicationId` = ?";
    }

    public MediaPlaybackSettingsDeleter(RoomDatabase database) {
        super(database);
    }
}
