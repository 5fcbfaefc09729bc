/*
 * Tests books and reading sessions through the ReaderRepository from Koin, and through its
 * database's bookDao. Rows are written straight into the DAO and read back through repository
 * methods. Each test checks that the repository's view of a book matches what was stored: search
 * results, progress, flags, deletion and start position. The helpers fill the entity constructors
 * by position.
 */
package com.telnetro.reader.database

import androidx.room.EmptyResultSetException
import app.bookmark.repository.ReaderRepository
import com.telnetro.reader.BehindLicenceCheckApp
import com.telnetro.reader.database.model.BookEntity
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.readingsystem.base.Locator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Books and reading sessions, through the bookshelf's repository where it reaches the DAO. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class BookDaoTest {
    private val repository = get<ReaderRepository>(ReaderRepository::class.java)
    private val dao = repository.database.bookDao()

    private fun book(id: String, title: String, author: String, filePath: String? = null) =
        BookEntity(id, title, author, false, false, null, null, filePath, "https://books/$id", null, 1L)

    /**
     * The page label is "p" plus the progress; for example, 0.4 gives "p0.4", which shows which
     * session supplied a book's label.
     */
    private fun session(bookId: String, start: Long, end: Long, progress: Double, position: String? = null) =
        ReadingSessionEntity(0, bookId, start, end, progress, "p$progress", position?.let(::Locator), null)

    @Test
    fun searchFindsBooksByTitleOrAuthorWithTheProgressOfTheirLatestSession() {
        dao.replaceBook(book("a.epub", "Alpha", "Ann")).io()
        dao.replaceBook(book("b.epub", "Beta", "Bob")).io()
        dao.insertSession(session("a.epub", 1, 2, 0.2)).io()
        dao.insertSession(session("a.epub", 3, 4, 0.4)).io()

        // Alpha's sessions end at 2 and at 4, and the expected 0.4 and p0.4 come from the later
        // one. The query ANN still matches the author Ann, so matching ignores case.
        assertEquals(listOf(Triple("Alpha", 0.4, "p0.4")), repository.getBookList("ANN").first().map { Triple(it.title, it.progress, it.currentPageLabel) })
        // "et" lies inside Beta, so a title matches on any substring, not only a prefix.
        assertEquals(listOf("Beta"), repository.getBookList("et").first().map { it.title })
        // An empty query lists every book, Alpha before Beta.
        assertEquals(listOf("Alpha", "Beta"), repository.getBookList("").first().map { it.title })
        assertTrue(dao.hasBookWithUrl("https://books/a.epub").io())
        assertFalse(dao.hasBookWithUrl("https://books/c.epub").io())
    }

    @Test
    fun updateStoresFavouriteAndFinishedFlagsAndFailsForABookNoLongerStored() {
        dao.replaceBook(book("a.epub", "Alpha", "Ann")).io()
        // single() also fails unless exactly one book is listed.
        val item = repository.getBookList("").first().single()

        // copy keeps every other field, so only the two flags should change; the title is checked
        // below to show the rest survived.
        repository.updateBook(item.copy(favorite = true, completed = true)).io()

        val stored = dao.getBookListById("a.epub").io().single()
        assertEquals(listOf(true, true, "Alpha"), listOf(stored.starred, stored.completed, stored.title))
        // An item whose id has no row makes updateBook fail with "book was not found" instead of
        // completing.
        repository.updateBook(item.copy(id = "gone.epub")).toSingleDefault(0).observe().assertError { it.message == "book was not found" }
    }

    @Test
    fun deleteRemovesTheBookItsSessionsAndItsFile() {
        // A real file is created so that exists() can show deleteBook removed the file at
        // filePath.
        val file = File.createTempFile("book", ".epub")
        dao.replaceBook(book("a.epub", "Alpha", "Ann", file.path)).io()
        dao.insertSession(session("a.epub", 1, 2, 0.2)).io()

        repository.deleteBook(repository.getBookList("").first().single()).io()

        assertEquals(emptyList<BookEntity>(), dao.getAllBooks().first())
        assertEquals(emptyList<ReadingSessionEntity>(), dao.getSessionsByBookId("a.epub").io())
        assertFalse(file.exists())
    }

    @Test
    fun theReaderStartsWhereTheLastEndedSessionStoppedOrAtTheBookStart() {
        // The first session runs from 1 to 9 and the second from 5 to 6. The expected c=50 comes
        // from the session that ended last, at 9, even though the other one started later.
        dao.insertSession(session("a.epub", 1, 9, 0.5, "a.epub#c=50")).io()
        dao.insertSession(session("a.epub", 5, 6, 0.3, "a.epub#c=30")).io()

        assertEquals(Locator("a.epub#c=50"), repository.loadLocator("a.epub").io())
        // With no session for b.epub, the locator is just the book id.
        assertEquals(Locator("b.epub"), repository.loadLocator("b.epub").io())
    }

    @Test
    fun aSessionIsFoundByItsStartTimeAndUpdatedInPlace() {
        dao.insertSession(session("a.epub", 7, 0, 0.1)).io()
        // The session is found by its start time, 7; endTime is 0 here.
        val open = dao.getSessionByStartTime(7).io()

        // The row with the same id is replaced, so the book still has one session, now with the
        // new fields.
        dao.update(listOf(open.copy(endTime = 8, progress = 0.9, chapter = "Two"))).io()

        assertEquals(listOf(open.copy(endTime = 8, progress = 0.9, chapter = "Two")), dao.getSessionsByBookId("a.epub").io())
        // Only the start time is searched: endTime is now 8, yet start time 8 finds nothing and
        // fails with EmptyResultSetException.
        dao.getSessionByStartTime(8).observe().assertError(EmptyResultSetException::class.java)
    }
}
