/*
 * Implements the books and reading-session queries by hand over ReaderAppDatabase_Impl. Each read
 * acquires a pooled RoomSQLiteQuery, binds its arguments and wraps it in a callable: Flowable
 * reads go through RxRoom.createFlowable and run again whenever a named table changes, while
 * Single reads run once per subscription. Writes hand an entity to a helper callable picked by a
 * kind number, and those callables use the adapters built once in the constructor. searchBooks
 * joins books to their sessions with fetchReadingSessions inside one transaction, and readBooks
 * maps the rows of every books query.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.database.converter.Converters;
import com.telnetro.reader.database.ReaderAppDatabase_Impl;
import com.telnetro.reader.database.model.BookEntity;
import com.telnetro.reader.database.model.ReadingSessionEntity;
import db.book.BookWithReadingSessionsEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ReadingDao (books and reading sessions) over ReaderAppDatabase_Impl. Writes are
 * wrapped in callables handed to Completable.fromCallable; reads bind their parameters eagerly and
 * run the query when the Rx source is subscribed.
 */
public final class BookDaoImpl implements ReadingDao {
    public final ReaderAppDatabase_Impl database;
    public final Converters converters = new Converters();

    /** INSERT OR IGNORE, used by insertBook through BookmarkTaskCallable kind 1. */
    public final BookInsertionAdapter bookInsertionAdapter;

    /** INSERT OR REPLACE of a book, used by replaceBook through InsertEntityCallable kind 0. */
    public final BookInsertionAdapter sessionInsertionAdapter;

    /** Inserts reading sessions (EntityBindingAdapter id 0), used by DatabaseTask kinds 0 and 1. */
    public final EntityBindingAdapter readingSessionInsertionAdapter;

    /** DELETE FROM books, used by AnnotationWriteCallable's delete branch. */
    public final DeleteBookStatement bookDeletionAdapter;

    /** DELETE FROM reading_sessions, used by BookDeleteCallable. */
    public final DeleteReadingSessionsStatement sessionDeletionAdapter;

    public BookDaoImpl(@NonNull ReaderAppDatabase_Impl database) {
        this.database = database;
        this.bookInsertionAdapter = new BookInsertionAdapter(database, false);
        // The flag picks the statement: true gives the INSERT OR REPLACE named in this field's
        // comment, false the INSERT OR IGNORE above.
        this.sessionInsertionAdapter = new BookInsertionAdapter(database, true);
        // Id 0 selects the reading-session binding; the DAO is passed in as well.
        this.readingSessionInsertionAdapter = new EntityBindingAdapter(this, database, 0);
        this.bookDeletionAdapter = new DeleteBookStatement(database);
        this.sessionDeletionAdapter = new DeleteReadingSessionsStatement(database);
    }

    @Override
    public Flowable<List<BookEntity>> getAllBooks() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM books", 0);
        // The read runs outside a transaction; any change to books makes Room call the same
        // BookListCallable again and emit the new list.
        return Flowable.fromPublisher(RxRoom.createFlowable(database, false, new String[]{"books"}, new BookListCallable(_statement)));
    }

    @Override
    public Single<List<BookEntity>> getBookListById(String id) {
        // IS instead of = lets a null id bind as NULL and match; LIMIT 1 still gives a list, empty
        // when nothing matches.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM books WHERE id IS ? LIMIT 1", 1);
        bindNullable(_statement, 1, id);
        // The id is bound now, at call time, and the query runs on each subscription.
        return Single.fromCallable(new BookListCallable(_statement));
    }

    @Override
    public Flowable<List<BookEntity>> observeBookById(String id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM books WHERE id IS ? LIMIT 1", 1);
        bindNullable(_statement, 1, id);
        // Same query as getBookListById, emitted again whenever books changes.
        return Flowable.fromPublisher(RxRoom.createFlowable(database, false, new String[]{"books"}, new BookListCallable(_statement)));
    }

    @Override
    public Completable insertBook(BookEntity book) {
        // A book whose id is already stored is left as it was; replaceBook is the call that
        // overwrites it.
        return Completable.fromCallable(new BookmarkTaskCallable(1, this, book));
    }

    @Override
    public Completable replaceBook(BookEntity book) {
        return Completable.fromCallable(new InsertEntityCallable(0, this, book));
    }

    @Override
    public Completable deleteBook(String bookId) {
        // Any kind other than 0 selects the book delete of AnnotationWriteCallable.
        return Completable.fromCallable(new AnnotationWriteCallable(1, this, bookId));
    }

    @Override
    public Single<Boolean> hasBookWithUrl(String sourceUrl) {
        // remoteUrl = ? never matches a NULL, so a null sourceUrl yields false.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM books WHERE remoteUrl = ?)", 1);
        bindNullable(_statement, 1, sourceUrl);
        return Single.fromCallable(new Callable<Boolean>() {
            @NonNull
            @Override
            public Boolean call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // EXISTS always yields one row holding 0 or 1.
                    return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement goes back only when this callable is garbage collected, so
                // each subscription reuses the bound query.
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<BookWithReadingSessionsEntity>> searchBooks(String searchQuery) {
        // The query names the search text twice, so it is bound at both placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM books WHERE title LIKE '%' || ? || '%'  OR authorName LIKE '%' || ? || '%' ORDER BY title ASC ", 2);
        // Both slots get the same text. For "an" the pattern is %an%, matching any title or author
        // containing it, and SQLite's LIKE ignores ASCII case, so "Anna Karenina" matches; a null
        // query makes the pattern NULL and matches nothing.
        bindNullable(_statement, 1, searchQuery);
        bindNullable(_statement, 2, searchQuery);

        final Callable<List<BookWithReadingSessionsEntity>> _task = new Callable<List<BookWithReadingSessionsEntity>>() {
            @NonNull
            @Override
            public List<BookWithReadingSessionsEntity> call() throws Exception {
                // The books and their sessions are read in one transaction, so they agree.
                database.beginTransaction();
                try {
                    // readBooks closes the cursor itself.
                    final List<BookEntity> _books = readBooks(DBUtil.query(database, _statement, false, null));
                    // One IN query for all the books, rather than one per book.
                    final HashMap<String, ArrayList<ReadingSessionEntity>> _sessions = fetchReadingSessions(_books);
                    final List<BookWithReadingSessionsEntity> _result = new ArrayList<>(_books.size());
                    for (BookEntity _book : _books) {
                        ArrayList<ReadingSessionEntity> _bookSessions = _sessions.get(_book.getId());
                        // A book without sessions gets an empty list, never null.
                        if (_bookSessions == null) {
                            _bookSessions = new ArrayList<>();
                        }
                        _result.add(new BookWithReadingSessionsEntity(_book, _bookSessions));
                    }
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    // Ends the transaction even when a read throws; without
                    // setTransactionSuccessful it is rolled back.
                    database.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        };

        // A change to either table emits the list again.
        return Flowable.fromPublisher(RxRoom.createFlowable(database, true, new String[]{"reading_sessions", "books"}, _task));
    }

    /**
     * Loads the sessions of the given books in one query and groups them by bookId.
     */
    @NonNull
    private HashMap<String, ArrayList<ReadingSessionEntity>> fetchReadingSessions(@NonNull List<BookEntity> books) {
        final HashMap<String, ArrayList<ReadingSessionEntity>> _map = new HashMap<>();
        // A LinkedHashSet drops repeated ids and keeps first-seen order, so books A, B, A bind two
        // ids as IN (?,?).
        final LinkedHashSet<String> _ids = new LinkedHashSet<>();
        for (BookEntity _book : books) {
            _ids.add(_book.getId());
        }
        // No books means nothing to look up, so the empty map returns without a query.
        if (_ids.isEmpty()) {
            return _map;
        }

        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM reading_sessions WHERE bookId IN (");
        // One placeholder per id, comma-separated: three ids give ?,?,?.
        StringUtil.appendPlaceholders(_stringBuilder, _ids.size());
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _ids.size());
        // Bind slots count from 1.
        int _argIndex = 1;
        for (String _id : _ids) {
            _statement.bindString(_argIndex, _id);
            _argIndex++;
        }

        // SessionTaskCallable kind 0 maps the rows and releases the query when it is collected.
        @SuppressWarnings("unchecked")
        final List<ReadingSessionEntity> _rows = (List<ReadingSessionEntity>) new SessionTaskCallable(0, this, _statement).call();
        for (ReadingSessionEntity _row : _rows) {
            // Groups rows by bookId, making each list on its first row; rows keep the query's
            // order within a book.
            ArrayList<ReadingSessionEntity> _list = _map.get(_row.getBookId());
            if (_list == null) {
                _list = new ArrayList<>();
                _map.put(_row.getBookId(), _list);
            }
            _list.add(_row);
        }
        return _map;
    }

    @Override
    public Single<List<ReadingSessionEntity>> getSessionsByBookId(String bookId) {
        // ORDER BY endTime DESC LIMIT 1 leaves at most the session with the largest endTime, so
        // the list holds zero or one entry.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reading_sessions WHERE bookId IS ? ORDER BY endTime DESC LIMIT 1", 1);
        bindNullable(_statement, 1, bookId);
        return Single.fromCallable(sessionList(_statement));
    }

    @Override
    public Single<ReadingSessionEntity> getSessionByStartTime(long startTime) {
        // PublicationStore.saveProgress finds a session's row by this start time.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reading_sessions WHERE startTime IS ? LIMIT 1", 1);
        _statement.bindLong(1, startTime);
        // Built once; each subscription calls it again.
        final Callable<List<ReadingSessionEntity>> _list = sessionList(_statement);
        return Single.fromCallable(new Callable<ReadingSessionEntity>() {
            @NonNull
            @Override
            public ReadingSessionEntity call() throws Exception {
                final List<ReadingSessionEntity> _result = _list.call();
                // No session started at that time fails the Single; callers start a new session.
                if (_result.isEmpty()) {
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                }
                return _result.get(0);
            }
        });
    }

    @Override
    public Completable insertSession(ReadingSessionEntity session) {
        // Kind 1 inserts the one session through readingSessionInsertionAdapter; insertSessions
        // uses kind 0 for a list.
        return Completable.fromCallable(new DatabaseTask(1, this, session));
    }

    @Override
    public Completable insertSessions(List<ReadingSessionEntity> sessions) {
        return Completable.fromCallable(new DatabaseTask(0, this, sessions));
    }

    @Override
    public Completable deleteSessionsByBookId(String id) {
        // Runs the reading-session delete for this book id when subscribed.
        return Completable.fromCallable(new BookDeleteCallable(this, id));
    }

    @Override
    public Single<List<ReadingSessionEntity>> getActiveSessions() {
        // Picks sessions whose end time was never written; IS 0 does not match a NULL endTime.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reading_sessions WHERE endTime IS 0", 0);
        return Single.fromCallable(sessionList(_statement));
    }

    @Override
    public Flowable<List<ReadingSessionEntity>> getLatestSessionsForBooks(List<String> includedIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM reading_sessions WHERE bookId IN(");
        final int _inputSize = includedIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // LIMIT 1 with the descending order keeps only the latest-started session across all the
        // given books, not one per book: for books A and B the list holds whichever one's newest
        // session started later.
        _stringBuilder.append(") ORDER BY startTime DESC LIMIT 1");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        int _argIndex = 1;
        for (String _item : includedIds) {
            // Each id takes the next slot from 1; a null id binds as NULL, which IN never matches.
            bindNullable(_statement, _argIndex, _item);
            _argIndex++;
        }
        // Runs again when reading_sessions changes; a change to books alone does not emit.
        return Flowable.fromPublisher(RxRoom.createFlowable(database, false, new String[]{"reading_sessions"}, sessionList(_statement)));
    }

    /**
     * SessionTaskCallable kind 0 reads reading_sessions rows; it keeps the query until collected.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    private Callable<List<ReadingSessionEntity>> sessionList(@NonNull RoomSQLiteQuery statement) {
        // The double cast only retypes SessionTaskCallable, whose call yields the session list;
        // nothing is converted.
        return (Callable<List<ReadingSessionEntity>>) (Callable<?>) new SessionTaskCallable(0, this, statement);
    }

    /**
     * Picks bindNull for a null value and bindString otherwise, so any nullable String parameter
     * can go to any slot.
     */
    private static void bindNullable(@NonNull RoomSQLiteQuery statement, int index, @Nullable String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Maps every books row of the cursor and closes it.
     */
    @NonNull
    static List<BookEntity> readBooks(@NonNull Cursor _cursor) {
        try {
            // Indexes are looked up by name once per cursor; a missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "starred");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFileImagePath");
            final int _cursorIndexOfBlurredCover = CursorUtil.getColumnIndexOrThrow(_cursor, "blurredCoverFileImagePath");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfCatalogueEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogueEntryIdMd5");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");

            // Sized to the row count up front.
            final List<BookEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow BookEntity's constructor order; completed and starred are
                // stored as integers, and any non-zero value reads as true.
                _result.add(new BookEntity(
                        _cursor.getString(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfTitle),
                        _cursor.getString(_cursorIndexOfAuthorName),
                        _cursor.getInt(_cursorIndexOfCompleted) != 0,
                        _cursor.getInt(_cursorIndexOfStarred) != 0,
                        _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover),
                        _cursor.isNull(_cursorIndexOfBlurredCover) ? null : _cursor.getString(_cursorIndexOfBlurredCover),
                        _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
                        _cursor.isNull(_cursorIndexOfRemoteUrl) ? null : _cursor.getString(_cursorIndexOfRemoteUrl),
                        _cursor.isNull(_cursorIndexOfCatalogueEntry) ? null : _cursor.getString(_cursorIndexOfCatalogueEntry),
                        _cursor.getLong(_cursorIndexOfFileSize)));
            }
            return _result;
        } finally {
            // Closed even when mapping fails, so a cursor passed here must not be used afterwards.
            _cursor.close();
        }
    }

    /**
     * Runs a books query on each call; the query goes back to the pool when this is collected.
     */
    private final class BookListCallable implements Callable<List<BookEntity>> {
        private final RoomSQLiteQuery statement;

        BookListCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @NonNull
        @Override
        public List<BookEntity> call() {
            // Each call runs the same bound statement again, which lets a Flowable query again on
            // every table change.
            return readBooks(DBUtil.query(database, statement, false, null));
        }

        @Override
        protected void finalize() {
            // Returns the statement to Room's pool; until then it stays bound and reusable.
            statement.release();
        }
    }
}
