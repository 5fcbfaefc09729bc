/*
 * Deletes one annotation by id with the DAO's shared DELETE statement inside a transaction,
 * returning null so that Completable.fromCallable can wrap it.
 */
package app.database.dao;

import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class DeleteAnnotationCallable implements Callable {
    public final AnnotationDaoImpl dao;
    public final long id;

    public DeleteAnnotationCallable(AnnotationDaoImpl dao, long id) {
        this.dao = dao;
        this.id = id;
    }

    @Nullable
    public final Object call() throws Exception {
        SharedSQLiteStatement deleteStatement = dao.deleteStatement;
        RoomDatabase database = dao.database;

        // acquire hands out the shared compiled statement, and the release in the outer finally
        // returns it so the next delete can reuse it.
        SupportSQLiteStatement deleteStatementForReal = deleteStatement.acquire();
        deleteStatementForReal.bindLong(1, id);

        try {
            database.beginTransaction();

            try {
                // The affected-row count is ignored, so an id with no row completes without error.
                deleteStatementForReal.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteStatement.release(deleteStatementForReal);
        }

        return null;
    }
}
