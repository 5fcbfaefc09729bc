package app.database.dao;

import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnetro.readingsystem.base.Locator;
import app.database.converter.Converters;

import java.util.concurrent.Callable;

/**
 * Sets the page label on the bookmark rows whose locator matches, inside a transaction.
 */
public final class BookmarkPageLabelCallable implements Callable<Object> {
    /** @noinspection TypeMayBeWeakened*/
    public final BookmarkDaoImpl daoImpl;

    public final String pageLabel;
    public final Locator locator;

    public BookmarkPageLabelCallable(BookmarkDaoImpl daoImpl, String pageLabel, Locator locator) {
        this.daoImpl = daoImpl;
        this.pageLabel = pageLabel;
        this.locator = locator;
    }

    @Nullable
    @Override
    public final Object call() throws Exception {
        // Prepare the update statement
        final SharedSQLiteStatement updateStatement = daoImpl.updateStatement;
        final RoomDatabase db = daoImpl.database;
        SupportSQLiteStatement update = updateStatement.acquire();

        // Bind parameters to the statement
        String _tmpPageLabel = this.pageLabel;
        // Bind order follows the SQL: the label fills placeholder 1 (SET) and the locator fills
        // placeholder 2 (WHERE). Swapping them would compare the locator column against the label.
        // A null label clears the column.
        if (_tmpPageLabel == null) {
            update.bindNull(1);
        } else {
            update.bindString(1, _tmpPageLabel);
        }

        String _tmpLocator = Converters.locatorToString(this.locator);
        if (_tmpLocator == null) {
            update.bindNull(2);
        } else {
            update.bindString(2, _tmpLocator);
        }

        try {
            // Execute the update operation
            db.beginTransaction();

            try {
                // A locator with no matching row updates zero rows, and this is not reported to
                // the caller.
                update.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            // The release comes after endTransaction, so the shared statement is handed back only
            // once it is no longer in use.
            updateStatement.release(update);
        }

        // Return null as we don't expect a return value
        return null;
    }
}
