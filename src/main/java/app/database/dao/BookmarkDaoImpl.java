/*
 * Implements the bookmark DAO by hand on Room's runtime helpers. The three write methods hand
 * small callables to Completable, and those callables use the adapter and shared statements built
 * once in the constructor. Read methods take a pooled RoomSQLiteQuery, bind the arguments when the
 * method is called, and pass a cursor-mapping callable to Single or Flowable. The statement goes
 * back to the pool only when that callable is finalized. The column-to-BookmarkEntity mapping is
 * written out three times: in two inner callables here and in kind 0 of BookmarkTaskCallable. Any
 * schema change must be made in each copy.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.telnetro.readingsystem.base.Locator;
import app.database.converter.Converters;
import com.telnetro.reader.database.ReaderAppDatabase_Impl;
import com.telnetro.reader.database.model.BookmarkEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes are wrapped in callables handed to Completable.fromCallable. Reads bind their parameters
 * eagerly and run the query when the Rx source is subscribed.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
    /**
     * Every read query and every write callable of this DAO runs against this database; the
     * callables reach it through their daoImpl field.
     */
    public final ReaderAppDatabase_Impl database;
    public final Converters converters = new Converters();

    /**
     * Built once per DAO and reused by every insert; it binds a BookmarkEntity into its
     * six-placeholder INSERT OR REPLACE statement.
     */
    public final BookmarkInsertAdapter insertionAdapter;
    /**
     * Shared compiled statements that BookmarkDeleteCallable and BookmarkPageLabelCallable
     * acquire, bind, execute and release. Room reuses the cached statement when it is free and
     * compiles a new one otherwise.
     */
    public final BookmarkDeleteStatement deleteStatement;
    public final BookmarkPageLabelStatement updateStatement;

    /**
     * All three helpers need the same database instance. The insert adapter also gets this DAO so
     * that it can read the converters field.
     */
    public BookmarkDaoImpl(@NonNull ReaderAppDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new BookmarkInsertAdapter(this, database);
        this.deleteStatement = new BookmarkDeleteStatement(database);
        this.updateStatement = new BookmarkPageLabelStatement(database);
    }

    @Override
    public final Completable insertBookmark(final BookmarkEntity bookmark) {
        // Only the callable is built here. The insert happens when the Completable calls it.
        return Completable.fromCallable(new BookmarkInsertCallable(this, bookmark));
    }

    @Override
    public final Completable deleteBookmark(final Locator locator) {
        // The locator is turned into its string form inside the callable at subscription time, not
        // here.
        return Completable.fromCallable(new BookmarkDeleteCallable(this, locator));
    }

    @Override
    public final Single<List<BookmarkEntity>> getBookmarksBySource(String sourceUrl) {
        // Same SQL as the @Query on the interface; the 1 passed to acquire is the number of
        // placeholders.
        final String _sql = "SELECT * FROM bookmarks WHERE source_url = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        // A null source URL binds NULL, and because source_url = NULL is never true in SQL, the
        // query then returns an empty list rather than rows with a null URL.
        int _argIndex = 1;
        if (sourceUrl == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sourceUrl);
        }

        // Arguments are bound before subscription, so the Single uses the value passed now.
        // Subscribing twice runs the same bound query twice.
        return Single.fromCallable(new Callable<List<BookmarkEntity>>() {
            @Nullable
            @Override
            public List<BookmarkEntity> call() throws Exception {
                // false skips copying the cursor into memory, and null passes no cancellation
                // signal.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);

                try {
                    // Indices are looked up once per query, not once per row.
                    // getColumnIndexOrThrow throws if the result lacks a column, so a renamed
                    // column fails here before any row is read.
                    final int _cursorIndexOfLocator = CursorUtil.getColumnIndexOrThrow(_cursor, "locator");
                    final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "source_url");
                    final int _cursorIndexOfPublicationProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_progress");
                    final int _cursorIndexOfPageLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "page_label");
                    final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_text");
                    final int _cursorIndexOfSectionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "section_title");

                    final List<BookmarkEntity> _result;
                    // Sized to the row count; zero rows yield an empty list, which the Single
                    // emits as a normal value.
                    _result = new ArrayList<>(_cursor.getCount());

                    // Iterate over the cursor to map results to BookmarkEntity objects
                    while (_cursor.moveToNext()) {
                        // Retrieve Locator from cursor
                        final Locator _tmpLocator;
                        final String _tmpLocatorStr;
                        // A NULL locator column is passed to the converter as null; what comes
                        // back is up to Converters.
                        _tmpLocatorStr = _cursor.isNull(_cursorIndexOfLocator) ? null : _cursor.getString(_cursorIndexOfLocator);
                        _tmpLocator = Converters.stringToLocator(_tmpLocatorStr);

                        // Retrieve SourceUrl from cursor
                        final String _tmpSourceUrl;
                        if (_cursor.isNull(_cursorIndexOfSourceUrl)) {
                            _tmpSourceUrl = null;
                        } else {
                            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                        }

                        // Retrieve Publication Progress from cursor
                        final double _tmpPublicationProgress;
                        // Progress is a primitive double and is read without the NULL check that
                        // the text columns get.
                        _tmpPublicationProgress = _cursor.getDouble(_cursorIndexOfPublicationProgress);

                        // Retrieve Page Label from cursor
                        final String _tmpPageLabel;
                        if (_cursor.isNull(_cursorIndexOfPageLabel)) {
                            _tmpPageLabel = null;
                        } else {
                            _tmpPageLabel = _cursor.getString(_cursorIndexOfPageLabel);
                        }

                        // Retrieve Preview Text from cursor
                        final String _tmpPreviewText;
                        if (_cursor.isNull(_cursorIndexOfPreviewText)) {
                            _tmpPreviewText = null;
                        } else {
                            _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                        }

                        // Retrieve Section Title from cursor
                        final String _tmpSectionTitle;
                        if (_cursor.isNull(_cursorIndexOfSectionTitle)) {
                            _tmpSectionTitle = null;
                        } else {
                            _tmpSectionTitle = _cursor.getString(_cursorIndexOfSectionTitle);
                        }

                        // Create a new BookmarkEntity object and add to the list
                        final BookmarkEntity _item = new BookmarkEntity(_tmpLocator, _tmpSourceUrl, _tmpPublicationProgress, _tmpPageLabel, _tmpPreviewText, _tmpSectionTitle);
                        _result.add(_item);
                    }

                    return _result;
                } finally {
                    // Close the cursor after processing
                    _cursor.close();
                }
            }

            // Override finalize to release the statement
            @Override
            public final void finalize() {
                // The pooled statement is returned only when the garbage collector finalizes this
                // callable, not at the end of call(), because call() may run again while the bound
                // query is still needed.
                _statement.release();
            }
        });
    }

    @Override
    public final Flowable<List<BookmarkEntity>> observeBookmarksBySource(String sourceUrl) {
        // Identical SQL and binding to getBookmarksBySource; only the way results are delivered
        // differs.
        final String _sql = "SELECT * FROM bookmarks WHERE source_url = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        // Bind the source URL parameter to the query statement
        int _argIndex = 1;
        if (sourceUrl == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sourceUrl);
        }

        // Room's invalidation tracker watches the tables listed here. Any committed write to
        // bookmarks, including the inserts, deletes and label updates of this DAO, makes the
        // Flowable run _task again and emit a new list.
        final String[] _tableNames = {"bookmarks"};

        @SuppressWarnings("CodeBlock2Expr")
        final Callable<List<BookmarkEntity>> _task = new Callable<List<BookmarkEntity>>() {
            @NonNull
            @Override
            public List<BookmarkEntity> call() throws Exception {
                // Each re-run reuses the same bound statement, which is why the statement is
                // released in finalize and not here.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);

                try {
                    // Get column indices for each entity field
                    final int _cursorIndexOfLocator = CursorUtil.getColumnIndexOrThrow(_cursor, "locator");
                    final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "source_url");
                    final int _cursorIndexOfPublicationProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_progress");
                    final int _cursorIndexOfPageLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "page_label");
                    final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_text");
                    final int _cursorIndexOfSectionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "section_title");

                    // Initialize the list to store bookmark entities
                    final List<BookmarkEntity> _result;
                    // When no rows match, an empty list is emitted, so subscribers also learn that
                    // the last matching bookmark was removed.
                    _result = new ArrayList<>(_cursor.getCount());

                    // Iterate over the cursor to map results to BookmarkEntity objects
                    while (_cursor.moveToNext()) {
                        // Retrieve Locator from cursor
                        final Locator _tmpLocator;
                        final String _tmpLocatorStr;
                        _tmpLocatorStr = _cursor.isNull(_cursorIndexOfLocator) ? null : _cursor.getString(_cursorIndexOfLocator);
                        _tmpLocator = Converters.stringToLocator(_tmpLocatorStr);

                        // Retrieve SourceUrl from cursor
                        final String _tmpSourceUrl;
                        if (_cursor.isNull(_cursorIndexOfSourceUrl)) {
                            _tmpSourceUrl = null;
                        } else {
                            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                        }

                        // Retrieve Publication Progress from cursor
                        final double _tmpPublicationProgress;
                        _tmpPublicationProgress = _cursor.getDouble(_cursorIndexOfPublicationProgress);

                        // Retrieve Page Label from cursor
                        final String _tmpPageLabel;
                        if (_cursor.isNull(_cursorIndexOfPageLabel)) {
                            _tmpPageLabel = null;
                        } else {
                            _tmpPageLabel = _cursor.getString(_cursorIndexOfPageLabel);
                        }

                        // Retrieve Preview Text from cursor
                        final String _tmpPreviewText;
                        if (_cursor.isNull(_cursorIndexOfPreviewText)) {
                            _tmpPreviewText = null;
                        } else {
                            _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                        }

                        // Retrieve Section Title from cursor
                        final String _tmpSectionTitle;
                        if (_cursor.isNull(_cursorIndexOfSectionTitle)) {
                            _tmpSectionTitle = null;
                        } else {
                            _tmpSectionTitle = _cursor.getString(_cursorIndexOfSectionTitle);
                        }

                        // Create a new BookmarkEntity object and add it to the result list
                        final BookmarkEntity _item = new BookmarkEntity(_tmpLocator, _tmpSourceUrl, _tmpPublicationProgress, _tmpPageLabel, _tmpPreviewText, _tmpSectionTitle);
                        _result.add(_item);
                    }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Override finalize to release the statement
            @Override
            public final void finalize() {
                _statement.release();
            }
        };

        // The false argument tells Room not to wrap each re-run in a transaction.
        // RxRoom.createFlowable emits once on subscription and again after each change to the
        // listed tables.
        return Flowable.fromPublisher(RxRoom.createFlowable(database, false, _tableNames, _task));
    }

    @Override
    public final Completable updatePageLabel(final Locator locator, final String pageLabel) {
        // The callable's constructor takes pageLabel before locator, the reverse of this method's
        // parameter order.
        return Completable.fromCallable(new BookmarkPageLabelCallable(this, pageLabel, locator));
    }

    @Override
    public final Single<List<BookmarkEntity>> getBookmarksByLocators(final List<Locator> locatorList) {
        // The SQL is built at call time because the number of placeholders depends on the size of
        // the list.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM bookmarks WHERE locator IN (");

        // A null list throws NullPointerException here, before any query is built.
        final int _inputSize = locatorList.size();
        // appendPlaceholders writes one ? per element, joined by commas. For three locators the
        // SQL becomes SELECT * FROM bookmarks WHERE locator IN (?,?,?) with _argCount 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");

        final String _sql = _stringBuilder.toString();
        final int _argCount = _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        int _argIndex = 1;
        // Placeholders are filled in list order starting at 1. Each locator is first converted to
        // the same string form the insert adapter stores, so matching compares strings.
        for (final Locator _item : locatorList) {
            final String _item_1 = Converters.locatorToString(_item);
            // A null converter result binds NULL, which matches no row through IN.
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }

        @SuppressWarnings({"CodeBlock2Expr", "unchecked"})
        final Callable<List<BookmarkEntity>> _callable = (Callable<List<BookmarkEntity>>) (Callable<?>) new BookmarkTaskCallable(0, this, _statement);

        return Single.fromCallable(_callable);
    }
}
