/*
 * Runs one bookmark delete by locator inside a transaction when the Completable from
 * BookmarkDaoImpl.deleteBookmark is subscribed.
 */
package app.database.dao;

import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnetro.readingsystem.base.Locator;
import app.database.converter.Converters;

import java.util.concurrent.Callable;

public final class BookmarkDeleteCallable implements Callable<Object> {
    /** @noinspection TypeMayBeWeakened */
    public final BookmarkDaoImpl daoImpl;

    public final Locator locator;

    public BookmarkDeleteCallable(BookmarkDaoImpl daoImpl, Locator locator) {
        this.daoImpl = daoImpl;
        this.locator = locator;
    }

    @Nullable
    @Override
    public final Object call() throws Exception {
        // Prepare the statement
        final SharedSQLiteStatement deleteStatement = daoImpl.deleteStatement;
        final RoomDatabase db = daoImpl.database;
        // Acquired before the try blocks, so the outer finally that releases it covers the
        // transaction start, the execute and the commit.
        SupportSQLiteStatement delete = deleteStatement.acquire();

        // Bind parameters to the statement
        String _tmp = Converters.locatorToString(this.locator);
        if (_tmp == null) {
            delete.bindNull(1);
        } else {
            delete.bindString(1, _tmp);
        }

        try {
            // Perform the delete operation
            db.beginTransaction();

            try {
                delete.executeUpdateDelete();
                // Marking success before endTransaction commits the delete. If executeUpdateDelete
                // throws, this line is skipped and endTransaction rolls the transaction back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            deleteStatement.release(delete);
        }

        // Return null as this operation doesn't produce a result
        return null;
    }
}
