package app.database.dao;

import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Deletes by book id through the statement held in sessionDeletionAdapter, inside a transaction.
 */
public final class BookDeleteCallable implements Callable<Object> {
    /** @noinspection TypeMayBeWeakened*/
    public final BookDaoImpl daoImpl;

    public final String bookId;

    public BookDeleteCallable(BookDaoImpl daoImpl, String bookId) {
        this.daoImpl = daoImpl;
        this.bookId = bookId;
    }

    @Nullable
    @Override
    public final Object call() throws Exception {
        // Acquire the SupportSQLiteStatement and ensure it is released after use
        final SharedSQLiteStatement deleteStatement = daoImpl.sessionDeletionAdapter;
        final RoomDatabase db = daoImpl.database;
        SupportSQLiteStatement delete = deleteStatement.acquire();

        // SQLite bind indexes start at 1.
        int _argIndex = 1;  // Starting index for binding parameters

        // Bind bookId parameter to the statement
        if (this.bookId == null) {
            delete.bindNull(_argIndex);
        } else {
            delete.bindString(_argIndex, this.bookId);
        }

        try {
            // Start the transaction
            db.beginTransaction();

            try {
                // Execute the update/delete operation
                delete.executeUpdateDelete();
                // Marked successful only if the statement ran without throwing; otherwise
                // endTransaction rolls the delete back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            // Release the statement after execution
            deleteStatement.release(delete);
        }

        // The statement has already been released in the outer finally, after the transaction
        // ended.
        return null;
    }
}
