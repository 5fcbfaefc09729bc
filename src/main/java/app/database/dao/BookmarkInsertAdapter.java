/*
 * Binds a BookmarkEntity into Room's insert statement for the bookmarks table.
 * BookmarkInsertCallable triggers it through EntityInsertionAdapter.insert, which acquires the
 * statement, binds, executes and releases it.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.converter.Converters;
import com.telnetro.reader.database.ReaderAppDatabase_Impl;
import com.telnetro.reader.database.model.BookmarkEntity;

// INSERT statement
public final class BookmarkInsertAdapter extends EntityInsertionAdapter<BookmarkEntity> {
    /** @noinspection TypeMayBeWeakened*/
    public final BookmarkDaoImpl daoImpl;

    public BookmarkInsertAdapter(BookmarkDaoImpl daoImpl, final ReaderAppDatabase_Impl database) {
        super(database);
        this.daoImpl = daoImpl;
    }

    @NonNull
    @Override
    public final String createQuery() {
        // OR REPLACE means a row whose key clashes is deleted and the new row inserted, matching
        // the REPLACE strategy on BookmarkDao.insertBookmark.
        return "INSERT OR REPLACE INTO `bookmarks` (`locator`,`source_url`,`publication_progress`,`page_label`,`preview_text`,`section_title`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final BookmarkEntity entity) {
        Converters converters = daoImpl.converters;
        String _tmp = Converters.locatorToString(entity.locator);
        statement.bindString(1, _tmp);
        if (entity.sourceUrl == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.sourceUrl);
        }
        // Bind the value to the statement
        statement.bindDouble(3, entity.publicationProgress);
        // Null optional text fields are stored as NULL rather than skipped, so a replace clears
        // them.
        if (entity.pageLabel == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.pageLabel);
        }
        if (entity.previewText == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.previewText);
        }
        if (entity.sectionTitle == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.sectionTitle);
        }
    }
}
