/*
 * Supplies the SQL for the shared page label update; the label fills the first placeholder and the
 * id the second.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdatePageLabelStatement2 extends SharedSQLiteStatement {
    @Override
    @NonNull
    public String createQuery() {
        return "UPDATE annotations SET page_label = ? WHERE id = ?";
    }

    public UpdatePageLabelStatement2(RoomDatabase database) {
        super(database);
    }
}
