/*
 * Holds a reusable Room statement that removes every reading session tied to one book id.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteReadingSessionsStatement extends SharedSQLiteStatement {
    public DeleteReadingSessionsStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    @NonNull
    public String createQuery() {
        // IS lets a bound NULL select the sessions whose bookId is NULL.
        return "DELETE FROM reading_sessions WHERE bookId IS ?";
    }
}
