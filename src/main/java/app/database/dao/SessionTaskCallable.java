/*
 * Holds two database tasks in one Callable, chosen by kind. Kind 0 runs a bound RoomSQLiteQuery
 * against BookDaoImpl's database and maps every row to a ReadingSessionEntity. Any other kind
 * inserts a NavigationEntryEntity through NavigationEntryDaoImpl's adapter inside a transaction.
 * owner and argument are Objects cast in each branch, so the caller must supply the matching pair.
 * finalize returns the query to Room's pool only for kind 0.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.telnetro.readingsystem.base.Locator;
import app.database.converter.Converters;
import com.telnetro.reader.database.model.NavigationEntryEntity;
import com.telnetro.reader.database.model.ReadingSessionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SessionTaskCallable implements Callable<Object> {
    /**
     * 0 selects the session read; every other value selects the navigation-entry insert.
     */
    public final int kind;

    /**
     * BookDaoImpl for kind 0 and NavigationEntryDaoImpl otherwise; only its database and adapter
     * are used.
     */
    public final Object owner;
    /**
     * For kind 0 a RoomSQLiteQuery with its arguments already bound, otherwise a
     * NavigationEntryEntity.
     */
    public final Object argument;

    public SessionTaskCallable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                // Query to the database using DBUtil
                final Cursor _cursor = DBUtil.query(((BookDaoImpl) owner).database, (RoomSQLiteQuery) argument, false, null);
                try {
                    // Get column indices for each field
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfCurrentPageLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPageLabel");
                    final int _cursorIndexOfReadingPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readingPosition");
                    // All eight columns are required; a missing one throws before any row is read.
                    final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter");

                    // Presized to the row count; no rows give an empty list.
                    final List<ReadingSessionEntity> _result = new ArrayList<>(_cursor.getCount());

                    // Iterate over the cursor and map data to ReadingSessionEntity objects
                    while (_cursor.moveToNext()) {
                        // id, startTime and endTime are primitive longs and progress a double, all
                        // read without NULL checks. bookId, currentPageLabel and chapter keep a
                        // NULL as null.
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpBookId;
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }

                        final long _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        final long _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                        final double _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);

                        final String _tmpCurrentPageLabel;
                        if (_cursor.isNull(_cursorIndexOfCurrentPageLabel)) {
                            _tmpCurrentPageLabel = null;
                        } else {
                            _tmpCurrentPageLabel = _cursor.getString(_cursorIndexOfCurrentPageLabel);
                        }

                        final Locator _tmpReadingPosition;
                        final String _tmpReadingPosStr;
                        // readingPosition is stored as text and rebuilt into a Locator by the same
                        // converter the bookmark readers use.
                        _tmpReadingPosStr = _cursor.isNull(_cursorIndexOfReadingPosition) ? null : _cursor.getString(_cursorIndexOfReadingPosition);
                        _tmpReadingPosition = Converters.stringToLocator(_tmpReadingPosStr);

                        final String _tmpChapter;
                        if (_cursor.isNull(_cursorIndexOfChapter)) {
                            _tmpChapter = null;
                        } else {
                            _tmpChapter = _cursor.getString(_cursorIndexOfChapter);
                        }

                        // The constructor arguments follow the order in which the columns were
                        // read above.
                        final ReadingSessionEntity _item = new ReadingSessionEntity(_tmpId, _tmpBookId, _tmpStartTime, _tmpEndTime, _tmpProgress, _tmpCurrentPageLabel, _tmpReadingPosition, _tmpChapter);

                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
            default: {
                // The insert and its commit share one transaction. A throw from insert skips the
                // success mark, and endTransaction then rolls back.
                final RoomDatabase db = ((NavigationEntryDaoImpl) owner).database;
                // Begin a transaction
                db.beginTransaction();

                try {
                    // Insert the navigation entry entity
                    ((NavigationEntryDaoImpl) owner).insertionAdapter.insert((NavigationEntryEntity) argument);

                    // Mark the transaction as successful
                    db.setTransactionSuccessful();
                    // The insert produces no value, so null is returned once the success mark is
                    // set.
                    return null;

                } finally {
                    // End the transaction
                    db.endTransaction();
                }
            }
        }
    }

    // Ensure the resource gets released
    @Override
    public void finalize() throws Throwable {
        // Only kind 0 owns a pooled query. Releasing it here rather than after call() keeps it
        // bound for repeated calls.
        switch (kind) {
            case 0: {
                ((RoomSQLiteQuery) argument).release();
                return;
            }
            default: {
                // The insert kind holds no pooled resource and defers to Object's finalize.
                super.finalize();
                return;
            }
        }
    }
}
