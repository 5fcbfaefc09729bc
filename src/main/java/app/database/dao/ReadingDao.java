/*
 * Declares Room queries over the books and reading_sessions tables, returning RxJava types so that
 * the work happens on subscription. Several lookups compare with IS instead of =, and in SQL IS
 * also matches when both sides are NULL.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.telnetro.reader.database.model.BookEntity;
import com.telnetro.reader.database.model.ReadingSessionEntity;
import db.book.BookWithReadingSessionsEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public interface ReadingDao {

	@Query("SELECT * FROM books")
	Flowable<List<BookEntity>> getAllBooks();

	/**
	 * LIMIT 1 means the list holds zero or one book, so an empty list signals a missing id instead
	 * of an error.
	 */
	@Query("SELECT * FROM books WHERE id IS :id LIMIT 1")
	Single<List<BookEntity>> getBookListById(String id);

    @Query("SELECT * FROM books WHERE id IS :id LIMIT 1")
    Flowable<List<BookEntity>> observeBookById(String id);

	/**
	 * IGNORE leaves an existing book with the same key untouched and completes without error.
	 */
	@Insert(onConflict = OnConflictStrategy.IGNORE)
	Completable insertBook(BookEntity book);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	Completable replaceBook(BookEntity book);

	@Query("DELETE FROM books WHERE id IS :bookId")
	Completable deleteBook(String bookId);

	/**
	 * EXISTS yields 0 or 1, which Room maps to false or true.
	 */
	@Query("SELECT EXISTS(SELECT * FROM books WHERE remoteUrl = :sourceUrl)")
    Single<Boolean> hasBookWithUrl(String sourceUrl);

    /**
     * The search term is wrapped in % on both sides, so 'ring' matches a title or author name that
     * contains it anywhere. SQLite's LIKE ignores case for ASCII letters.
     */
    @Transaction
    @Query("SELECT * FROM books WHERE " +
            "title LIKE '%' || :searchQuery || '%' " +
            " OR authorName LIKE '%' || :searchQuery || '%' " +
            "ORDER BY title ASC "
    )
    Flowable<List<BookWithReadingSessionsEntity>> searchBooks(String searchQuery);

	@Query("SELECT * FROM reading_sessions WHERE bookId IS :bookId ORDER BY endTime DESC LIMIT 1")
	Single<List<ReadingSessionEntity>> getSessionsByBookId(String bookId);

	/**
	 * If no session has this start time, Room makes the Single fail with EmptyResultSetException
	 * rather than emit null.
	 */
	@Query("SELECT * FROM reading_sessions WHERE startTime IS :startTime LIMIT 1")
	Single<ReadingSessionEntity> getSessionByStartTime(long startTime);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	Completable insertSession(ReadingSessionEntity session);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	Completable insertSessions(List<ReadingSessionEntity> sessions);

	@Query("DELETE FROM reading_sessions WHERE bookId IS :id")
	Completable deleteSessionsByBookId(String id);

	/**
	 * Returns the sessions whose endTime is exactly 0.
	 */
	@Query("SELECT * FROM reading_sessions WHERE endTime IS 0")
	Single<List<ReadingSessionEntity>> getActiveSessions();

	@Query("SELECT * FROM reading_sessions WHERE bookId IN(:includedIds) ORDER BY startTime DESC LIMIT 1")
    Flowable<List<ReadingSessionEntity>> getLatestSessionsForBooks(List<String> includedIds);

	/**
	 * Stores the changed book over the row with its id, as replaceBook does.
	 */
	default Completable update(BookEntity book) {
		// REPLACE deletes a conflicting row and inserts the new one, so this also inserts a book
		// whose id is not yet stored.
		return replaceBook(book);
	}

	/**
	 * Stores the sessions over the rows with their ids, as insertSessions does.
	 */
	default Completable update(List<ReadingSessionEntity> sessions) {
		// The same replace rule applies to each session: unknown ids are inserted, not ignored.
		return insertSessions(sessions);
	}
}
