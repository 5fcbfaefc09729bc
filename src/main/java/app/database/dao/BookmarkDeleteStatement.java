/*
 * Provides the one-placeholder DELETE that SharedSQLiteStatement compiles and reuses;
 * BookmarkDeleteCallable binds the locator string to it.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class BookmarkDeleteStatement extends SharedSQLiteStatement {
    public BookmarkDeleteStatement(final RoomDatabase database) {
        super(database);
    }

    @NonNull
    @Override
    public final String createQuery() {
        return "DELETE FROM bookmarks WHERE locator = ?";
    }
}
