/*
 * Provides the UPDATE that BookmarkPageLabelCallable binds, with the new page label in placeholder
 * 1 and the locator string in placeholder 2.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class BookmarkPageLabelStatement extends SharedSQLiteStatement {
    public BookmarkPageLabelStatement(final RoomDatabase database) {
        super(database);
    }

    @NonNull
    @Override
    public final String createQuery() {
        return "UPDATE bookmarks SET page_label = ? WHERE locator = ?";
    }
}
