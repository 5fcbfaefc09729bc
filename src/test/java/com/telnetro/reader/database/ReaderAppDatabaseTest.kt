/*
 * Checks the ReaderAppDatabase that Koin builds. On a new install it opens at schema version 11
 * with no books. Over a file written by hand in the version 8 layout, it migrates up to 11 and
 * keeps each table's rows. The second test writes the old tables with plain SQLite into
 * reader_app_database in the app's database folder, sets the version to 8 and closes the file.
 * Only then does it ask Koin for the database, so the app finds the old file and has to migrate
 * it.
 */
package com.telnetro.reader.database

import android.database.sqlite.SQLiteDatabase
import com.telnetro.reader.BehindLicenceCheckApp
import com.telnetro.readingsystem.base.Locator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The database as the app's Koin module builds it: a new install, and an upgrade from version 8. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class ReaderAppDatabaseTest {

    @Test
    fun newInstallCreatesVersion11() {
        val db = get<ReaderAppDatabase>(ReaderAppDatabase::class.java)
        // Room creates or migrates the file when it is first opened, and writableDatabase opens
        // it, so the version is read after that step.
        assertEquals(11, db.openHelper.writableDatabase.version)
        assertEquals(emptyList<Any>(), db.bookDao().getAllBooks().first())
    }

    @Test
    fun version8DatabaseKeepsItsRowsThroughTheMigrations() {
        // The tables as version 8 had them: the columns that 8→9 and 10→11 add are missing, and
        // annotations still has the id column that 9→10 rebuilds.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("reader_app_database")
        // getDatabasePath only returns a path, and openOrCreateDatabase needs the folder to exist.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE bookmarks (locator TEXT NOT NULL, source_url TEXT NOT NULL, publication_progress REAL NOT NULL, preview_text TEXT, section_title TEXT, PRIMARY KEY(locator))")
            execSQL("CREATE TABLE annotations (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, locator TEXT NOT NULL, default_locator_url TEXT NOT NULL, options TEXT, notes TEXT, chapter TEXT, progress REAL NOT NULL, selected_text TEXT NOT NULL)")
            execSQL("CREATE TABLE settings (defaultLocator TEXT NOT NULL, publicationSettings TEXT NOT NULL, PRIMARY KEY(defaultLocator))")
            execSQL("CREATE TABLE navigation_entries (timestamp INTEGER NOT NULL, toPosition TEXT NOT NULL, fromPosition TEXT NOT NULL, defaultLocatorUrl TEXT NOT NULL, title TEXT NOT NULL, previewText TEXT NOT NULL, progress REAL NOT NULL, PRIMARY KEY(timestamp))")
            execSQL("CREATE TABLE books (id TEXT NOT NULL, title TEXT NOT NULL, authorName TEXT NOT NULL, completed INTEGER NOT NULL, starred INTEGER NOT NULL, coverFileImagePath TEXT, blurredCoverFileImagePath TEXT, filePath TEXT, remoteUrl TEXT, catalogueEntryIdMd5 TEXT, fileSize INTEGER NOT NULL, PRIMARY KEY(id))")
            execSQL("CREATE TABLE reading_sessions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, bookId TEXT NOT NULL, startTime INTEGER NOT NULL, endTime INTEGER NOT NULL, progress REAL NOT NULL, readingPosition TEXT)")
            execSQL("CREATE TABLE playback_settings (publicationId TEXT NOT NULL, volume REAL NOT NULL, playbackRate REAL NOT NULL, languageTag TEXT, highlightColorHex TEXT, voiceName TEXT, PRIMARY KEY(publicationId))")
            execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            execSQL("INSERT INTO room_master_table VALUES (42, 'version 8')")
            execSQL("INSERT INTO books VALUES ('book.epub', 'Title', 'Author', 0, 1, NULL, NULL, '/f/book.epub', NULL, NULL, 10)")
            execSQL("INSERT INTO reading_sessions VALUES (3, 'book.epub', 100, 200, 0.5, 'book.epub#c=5')")
            execSQL("INSERT INTO bookmarks VALUES ('book.epub#c=5', 'book.epub', 0.5, 'preview', 'Chapter')")
            execSQL("INSERT INTO annotations VALUES (7, 'book.epub#c=1,9', 'book.epub', 'null', 'note', 'Chapter', 0.1, 'selected')")
            execSQL("INSERT INTO navigation_entries VALUES (1000, 'book.epub#c=9', 'book.epub', 'book.epub', 'Chapter', 'text', 0.2)")
            // Setting version writes SQLite's user_version, which Room reads as the schema version
            // to migrate from.
            version = 8
            // The file is closed before the app's database opens it, so the version 8 file is
            // complete on disk.
            close()
        }

        val db = get<ReaderAppDatabase>(ReaderAppDatabase::class.java)

        // This first open of the file runs the migrations from 8 to 11.
        assertEquals(11, db.openHelper.writableDatabase.version)
        // searchBooks returns the book together with its sessions, so one query shows that both
        // tables kept their rows.
        val book = db.bookDao().searchBooks("Title").first().single()
        // starred was 1 in the old row, so it reads back as true.
        assertEquals(true, book.bookEntity.starred)
        val session = book.readingSessions.single()
        // The id, progress and position come from the inserted row. chapter and currentPageLabel
        // had no columns in version 8, so they read null.
        assertEquals(listOf(3L, 0.5, Locator("book.epub#c=5"), null, null), listOf(session.id, session.progress, session.readingPosition, session.chapter, session.currentPageLabel))
        val bookmark = db.bookmarkDao().getBookmarksByPublication("book.epub").io().single()
        // The preview text survives, and the page label, which version 8 did not have, is null.
        assertEquals(listOf("preview", null), listOf(bookmark.previewText, bookmark.pageLabel))
        val annotation = db.annotationDao().findByDefaultLocatorUrl("book.epub").io().single()
        // The key is not compared; the row is found by its book URL, and its content columns match
        // the inserted values.
        assertEquals(listOf<Any?>(Locator("book.epub#c=1,9"), "note", "selected", null), listOf(annotation.locator, annotation.notes, annotation.selectedText, annotation.pageLabel))
        val entry = db.navigationEntryDao().findByDefaultLocatorUrl("book.epub").io().single()
        // The timestamp key and the target position survive, the position read back as a Locator;
        // pageLabel did not exist before, so it is null.
        assertEquals(listOf<Any?>(1000L, Locator("book.epub#c=9"), null), listOf(entry.timestamp, entry.toPosition, entry.pageLabel))
    }
}
