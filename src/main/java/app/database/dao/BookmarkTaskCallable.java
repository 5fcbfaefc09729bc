/*
 * Packs three unrelated database tasks into one Callable, chosen by kind, with owner and argument
 * typed as Object and cast in each branch. Kind 0 maps a bound bookmarks query to BookmarkEntity
 * objects using BookmarkDaoImpl's database. Kind 1 inserts a BookEntity through BookDaoImpl in a
 * transaction, and any other kind inserts a DisplaySettingsEntity through SettingsDaoImpl.
 * finalize returns the query to Room's pool only for kind 0. Callers must pair kind, owner and
 * argument exactly, because a mismatch fails with ClassCastException only when call() runs.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.telnetro.readingsystem.base.Locator;
import app.database.converter.Converters;
import com.telnetro.reader.database.model.BookEntity;
import com.telnetro.reader.database.model.BookmarkEntity;
import com.telnetro.reader.database.model.DisplaySettingsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookmarkTaskCallable implements Callable<Object> {
    /**
     * Any value other than 0 or 1 takes the default settings-insert branch.
     */
    public final int kind;

    /**
     * The DAO implementation whose database and adapter the chosen branch uses: BookmarkDaoImpl
     * for kind 0, BookDaoImpl for kind 1 and SettingsDaoImpl otherwise.
     */
    public final Object owner;
    /**
     * For kind 0 a bound RoomSQLiteQuery, for kind 1 a BookEntity, and otherwise a
     * DisplaySettingsEntity.
     */
    public final Object argument;

    public BookmarkTaskCallable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                // All placeholders of the query must already be bound, as getBookmarksByLocators
                // does before it builds this callable.
                final Cursor _cursor = DBUtil.query(((BookmarkDaoImpl) owner).database, (RoomSQLiteQuery) argument, false, null);
                try {
                    // Throws if any of the six bookmark columns is missing from the result.
                    final int _cursorIndexOfLocator = CursorUtil.getColumnIndexOrThrow(_cursor, "locator");
                    final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "source_url");
                    final int _cursorIndexOfPublicationProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_progress");
                    final int _cursorIndexOfPageLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "page_label");
                    final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_text");
                    final int _cursorIndexOfSectionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "section_title");

                    final List<BookmarkEntity> _result = new ArrayList<>(_cursor.getCount());

                    // Iterate over the cursor and map data to BookmarkEntity objects
                    while (_cursor.moveToNext()) {
                        // Same mapping as BookmarkDaoImpl's inline readers: NULL text becomes
                        // null, and the locator string goes through Converters.stringToLocator.
                        final Locator _tmpLocator;
                        {
                            final String _tmp;
                            if (_cursor.isNull(_cursorIndexOfLocator)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getString(_cursorIndexOfLocator);
                            }
                            _tmpLocator = Converters.stringToLocator(_tmp);
                        }

                        final String _tmpSourceUrl;
                        if (_cursor.isNull(_cursorIndexOfSourceUrl)) {
                            _tmpSourceUrl = null;
                        } else {
                            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                        }

                        final double _tmpPublicationProgress;
                        _tmpPublicationProgress = _cursor.getDouble(_cursorIndexOfPublicationProgress);

                        final String _tmpPageLabel;
                        if (_cursor.isNull(_cursorIndexOfPageLabel)) {
                            _tmpPageLabel = null;
                        } else {
                            _tmpPageLabel = _cursor.getString(_cursorIndexOfPageLabel);
                        }

                        final String _tmpPreviewText;
                        if (_cursor.isNull(_cursorIndexOfPreviewText)) {
                            _tmpPreviewText = null;
                        } else {
                            _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                        }

                        final String _tmpSectionTitle;
                        if (_cursor.isNull(_cursorIndexOfSectionTitle)) {
                            _tmpSectionTitle = null;
                        } else {
                            _tmpSectionTitle = _cursor.getString(_cursorIndexOfSectionTitle);
                        }

                        final BookmarkEntity _item = new BookmarkEntity(_tmpLocator, _tmpSourceUrl, _tmpPublicationProgress, _tmpPageLabel, _tmpPreviewText, _tmpSectionTitle);
                        _result.add(_item);
                    }

                    return _result; // Return the list of BookmarkEntity objects
                } finally {
                    _cursor.close(); // Ensure the cursor is closed when finished
                }
            }
            case 1: {
                // The book insert and its commit share one transaction, so a throw from insert
                // leaves nothing written.
                final RoomDatabase db = ((BookDaoImpl) owner).database;
                db.beginTransaction();

                try {
                    // Perform the insertion operation
                    ((BookDaoImpl) owner).bookInsertionAdapter.insert((BookEntity) argument);
                    // The success mark must come before endTransaction in the finally, or the
                    // insert is rolled back.
                    db.setTransactionSuccessful();
                    return null;
                } finally {
                    db.endTransaction();
                }
            }
            default: {
                // The settings insert follows the same order as kind 1: begin, insert, mark
                // success, end.
                final RoomDatabase db = ((SettingsDaoImpl) owner).database;
                db.beginTransaction();

                try {
                    ((SettingsDaoImpl) owner).mediaSettingsInsertionAdapter.insert((DisplaySettingsEntity) argument);
                    db.setTransactionSuccessful();
                    return null;
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        switch (kind) {
            case 0: {
                ((RoomSQLiteQuery) argument).release();
                return;
            }
            default: {
                // The other kinds hold no pooled query and defer to Object's finalize.
                super.finalize();
                return;
            }
        }
    }
}
