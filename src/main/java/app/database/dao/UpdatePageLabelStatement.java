/*
 * Holds the shared, reusable UPDATE that sets pageLabel on the navigation entries with a given
 * timestamp.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdatePageLabelStatement extends SharedSQLiteStatement {
    public UpdatePageLabelStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    @NonNull
    public String createQuery() {
        // The placeholders are the label first, then the timestamp, matching the order
        // UpdatePageLabelCallable binds them.
        return "UPDATE navigation_entries SET pageLabel = ? WHERE timestamp = ?";
    }
}
