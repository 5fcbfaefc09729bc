/*
 * Runs one of two entity writes inside a Room transaction, picked by an integer kind. Kind 0
 * writes a BookEntity through the owner's sessionInsertionAdapter, and any other kind writes a
 * MediaPlaybackSettingsEntity through a SettingsDaoImpl. The caller must pass an owner and entity
 * that match the kind, or the casts in call throw ClassCastException.
 */
package app.database.dao;

import androidx.room.RoomDatabase;

import com.telnetro.reader.database.model.BookEntity;
import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity;

import java.util.concurrent.Callable;

public final class InsertEntityCallable implements Callable {

    /**
     * Selects the branch in call; 1 and every unrecognized value take the settings path.
     */
    public final int kind;
    public final Object owner;
    public final Object entity;

    public InsertEntityCallable(int kind, Object owner, Object entity) {
        this.kind = kind;
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                BookDaoImpl impl = (BookDaoImpl)this.owner;
                RoomDatabase db = impl.database;
                db.beginTransaction();
                try {
                    impl.sessionInsertionAdapter.insert((BookEntity)this.entity);
                    // Marking success before endTransaction commits the write; if insert throws,
                    // endTransaction in the finally block rolls it back.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Null is all Completable.fromCallable needs, since it only waits for completion
                // or an exception.
                return null;
            case 1:
            default:
                SettingsDaoImpl impl2 = (SettingsDaoImpl)this.owner;
                RoomDatabase db2 = impl2.database;
                db2.beginTransaction();
                try {
                    impl2.deleteStatement.insert((MediaPlaybackSettingsEntity)this.entity);
                    db2.setTransactionSuccessful();
                } finally {
                    db2.endTransaction();
                }

                return null;
        }
    }
}
