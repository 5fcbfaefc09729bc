/*
 * Deletes a book row by its id through Room's delete-or-update adapter. createQuery supplies the
 * statement, and bind fills its one placeholder from each entity passed in.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnetro.reader.database.model.BookEntity;

public final class BookDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public BookDeletionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    @NonNull
    public String createQuery() {
        return "DELETE FROM `books` WHERE `id` = ?";
    }

    @Override
    public void bind(@NonNull SupportSQLiteStatement supportSQLiteStatement, @NonNull Object obj) {
        BookEntity entity = (BookEntity) obj;
        // A null id is bound as SQL NULL, and `id = NULL` is never true, so such an entity deletes
        // no row.
        if (entity.getId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, entity.getId());
        }
    }
}
