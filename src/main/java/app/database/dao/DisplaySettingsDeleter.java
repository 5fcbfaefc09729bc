/*
 * Deletes a settings row whose defaultLocator equals the given entity's defaultLocator. Room's
 * deletion adapter binds each entity into one shared statement.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnetro.reader.database.model.DisplaySettingsEntity;

public final class DisplaySettingsDeleter extends EntityDeletionOrUpdateAdapter<DisplaySettingsEntity> {
    @Override
    public void bind(@NonNull SupportSQLiteStatement statement, @NonNull DisplaySettingsEntity entity) {
        // A null key binds NULL, and = NULL is never true, so that entity deletes nothing.
        if(entity.defaultLocator == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.defaultLocator);
        }
    }

    @Override
    @NonNull
    public String createQuery() {
        return "DELETE FROM `settings` WHERE `defaultLocator` = ?";
    }

    public DisplaySettingsDeleter(RoomDatabase database) {
        super(database);
    }
}
