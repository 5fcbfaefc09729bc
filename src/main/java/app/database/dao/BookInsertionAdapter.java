/*
 * Turns a BookEntity into one books row for Room's insert calls. createQuery picks the conflict
 * rule from replace, and Room binds each entity into that statement through bind before running
 * it. The column list in the SQL and the bind indexes share one order, so a column added to one
 * must be added to the other at the same position. Nullable text columns go through bindNullable,
 * and the rest are bound directly.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnetro.reader.database.ReaderAppDatabase_Impl;
import com.telnetro.reader.database.model.BookEntity;

/**
 * Writes one books row per entity. With replace, a book whose id is already stored is overwritten;
 * without it, the stored row is kept and the insert is ignored.
 */
public final class BookInsertionAdapter extends EntityInsertionAdapter<BookEntity> {
    /**
     * Fixed at construction, so every statement from one adapter uses the same conflict rule.
     */
    public final boolean replace;

    public BookInsertionAdapter(final ReaderAppDatabase_Impl database, final boolean replace) {
        super(database);
        this.replace = replace;
    }

    @NonNull
    @Override
    public final String createQuery() {
        // Bind indexes follow this column order, 1 id through 11 fileSize.
        if (replace) {
            return "INSERT OR REPLACE INTO `books` (`id`,`title`,`authorName`,`completed`,`starred`,`coverFileImagePath`,`blurredCoverFileImagePath`,`filePath`,`remoteUrl`,`catalogueEntryIdMd5`,`fileSize`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        }
        return "INSERT OR IGNORE INTO `books` (`id`,`title`,`authorName`,`completed`,`starred`,`coverFileImagePath`,`blurredCoverFileImagePath`,`filePath`,`remoteUrl`,`catalogueEntryIdMd5`,`fileSize`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final BookEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getAuthorName());
        // Booleans are stored as 0 or 1.
        statement.bindLong(4, entity.getCompleted() ? 1 : 0);
        statement.bindLong(5, entity.getStarred() ? 1 : 0);
        // Columns 6 to 10 can hold NULL, so these values go through bindNullable instead of
        // bindString.
        bindNullable(statement, 6, entity.getCoverFileImagePath());
        bindNullable(statement, 7, entity.getBlurredCoverFileImagePath());
        bindNullable(statement, 8, entity.getFilePath());
        bindNullable(statement, 9, entity.getRemoteUrl());
        bindNullable(statement, 10, entity.getCatalogueEntryIdMd5());
        // For example, a book with completed true and starred false binds 1 at index 4 and 0 at
        // index 5, then its size as a long at 11.
        statement.bindLong(11, entity.getFileSize());
    }

    /**
     * Picks bindNull or bindString per value, so only a null reference becomes NULL and any other
     * string is stored as text.
     */
    private static void bindNullable(@NonNull SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
