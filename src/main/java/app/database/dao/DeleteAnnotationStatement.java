/*
 * Supplies the SQL for the shared delete-by-id statement; DeleteAnnotationCallable binds the id
 * into its single placeholder.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAnnotationStatement extends SharedSQLiteStatement {
    @Override
    @NonNull
    public String createQuery() {
        return "DELETE FROM annotations WHERE id = ?";
    }

    public DeleteAnnotationStatement(RoomDatabase database) {
        super(database);
    }
}
