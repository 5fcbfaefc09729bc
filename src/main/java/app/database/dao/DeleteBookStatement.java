/*
 * Holds a reusable Room statement that deletes the book rows whose id equals one bound value.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteBookStatement extends SharedSQLiteStatement {
    public DeleteBookStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    @NonNull
    public String createQuery() {
        // IS, unlike =, also matches when the bound id is NULL.
        return "DELETE FROM books WHERE id IS ?";
    }
}
