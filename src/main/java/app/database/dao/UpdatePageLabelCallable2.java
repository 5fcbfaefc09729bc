/*
 * Sets one annotation's page label by id using the DAO's shared UPDATE statement inside a
 * transaction, and returns null so that Completable.fromCallable can wrap it.
 */
package app.database.dao;

import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class UpdatePageLabelCallable2 implements Callable {
    public final AnnotationDaoImpl dao;
    public final String pageLabel;
    public final long id;

    public UpdatePageLabelCallable2(AnnotationDaoImpl dao, String pageLabel, long id) {
        this.dao = dao;
        this.pageLabel = pageLabel;
        this.id = id;
    }

    @Nullable
    public final Object call() throws Exception {
        SharedSQLiteStatement updateLabelStatement = dao.updateStatement;
        RoomDatabase database = dao.database;

        SupportSQLiteStatement updateStatement = updateLabelStatement.acquire();
        // A null label binds NULL, which clears the column for that row.
        if (pageLabel == null) {
            updateStatement.bindNull(1);
        } else {
            updateStatement.bindString(1, pageLabel);
        }
        // The id goes to index 2 because the SQL puts the label placeholder first.
        updateStatement.bindLong(2, id);

        try {
            database.beginTransaction();

            try {
                // An id that has no row updates nothing and does not cause an error.
                updateStatement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Released even when the update throws, so the shared statement can be acquired again.
            updateLabelStatement.release(updateStatement);
        }

        return null;
    }
}
