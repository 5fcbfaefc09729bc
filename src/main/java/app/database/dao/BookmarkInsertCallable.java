/*
 * Performs one bookmark insert inside a transaction when the Completable from
 * BookmarkDaoImpl.insertBookmark is subscribed. It returns null because Completable ignores the
 * value.
 */
package app.database.dao;

import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;

import com.telnetro.reader.database.model.BookmarkEntity;

import java.util.concurrent.Callable;

public final class BookmarkInsertCallable implements Callable<Object> {
    /** @noinspection TypeMayBeWeakened*/
    public final BookmarkDaoImpl daoImpl;

    public final BookmarkEntity entity;

    public BookmarkInsertCallable(BookmarkDaoImpl daoImpl, BookmarkEntity entity) {
        this.daoImpl = daoImpl;
        this.entity = entity;
    }

    @Nullable
    @Override
    public final Object call() throws Exception {
        final RoomDatabase db = daoImpl.database;
        db.beginTransaction();

        try {
            // Perform insert
            daoImpl.insertionAdapter.insert(entity);

            // Reached only when the insert did not throw. Otherwise endTransaction rolls back and
            // the exception fails the Completable.
            db.setTransactionSuccessful();
            return null;
        } finally {
            db.endTransaction();
        }
    }
}
