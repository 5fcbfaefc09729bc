/*
 * Applies one page-label update to navigation_entries. call acquires the DAO's shared update
 * statement, binds the label and timestamp, runs the update inside a transaction and always hands
 * the statement back. Returning null is enough for Completable.fromCallable, which only needs
 * completion or an exception.
 */
package app.database.dao;

import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class UpdatePageLabelCallable implements Callable {
    public final NavigationEntryDaoImpl owner;
    public final String pageLabel;
    public final long timestamp;

    public UpdatePageLabelCallable(NavigationEntryDaoImpl navigationEntryDaoImpl, String pageLabel, long timestamp) {
        this.owner = navigationEntryDaoImpl;
        this.pageLabel = pageLabel;
        this.timestamp = timestamp;
    }

    @Override
    @Nullable
    public Object call() throws Exception {
        NavigationEntryDaoImpl dao = owner;
        UpdatePageLabelStatement updateStatement = dao.updatePageLabelStatement;
        RoomDatabase database = dao.database;
        SupportSQLiteStatement acquire = updateStatement.acquire();
        // A null label clears the column.
        if (pageLabel == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, pageLabel);
        }
        // Placeholder 2 is the timestamp in the WHERE clause; every row with that timestamp gets
        // the label.
        acquire.bindLong(2, this.timestamp);
        try {
            // The update is committed only if executeUpdateDelete returns without throwing;
            // otherwise endTransaction rolls it back.
            database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // The outer finally returns the statement even when beginTransaction or the update
            // throws, so later calls can reuse it.
            updateStatement.release(acquire);
        }
        return null;
    }
}
