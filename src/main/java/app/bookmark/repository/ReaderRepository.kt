/*
 * Reads and writes the shelf through ReaderAppDatabase's book DAO, returning RxJava types that do
 * their work when subscribed. Each listed book becomes a BookItem, with progress, page label and
 * chapter taken from its latest session by startTime. deleteBook removes the sessions, then the
 * book row, then the file, each step starting only after the previous one completes, so a failed
 * database step leaves the file in place. loadLocator takes the first session the DAO returns. For
 * a book without sessions, it parses defaultLocatorUrl itself as the locator.
 */
package app.bookmark.repository

import app.accessibility.BookmarkCallback
import app.cache.CachingDataSource
import app.cache.FileCatalogueStore
import app.cache.ParcelFileDataSource
import app.list.BookItem
import app.list.MostRecentBookListItem
import app.reader.support.BlurHelper
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.reader.database.ReaderAppDatabase
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZo
import db.book.BookWithReadingSessionsEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

/** The shelf's repository under the name BookmarkCallback gives it. */
typealias BookRepository = ReaderRepository

/**
 * The books on the shelf: lists and searches them with their reading progress, stores a changed
 * book, and deletes a book with its file and reading sessions. Imported books get their covers
 * stored here (the repository is its own cover store).
 */
class ReaderRepository internal constructor(
    val database: ReaderAppDatabase,
    internal val blurHelper: BlurHelper,
    val contextProvider: FileCatalogueStore,
) {
    /** Where imported covers are written: this repository, with its blur helper. */
    val locatorStore: ReaderRepository
        get() = this

    /**
     * The books whose title or author contains the query (all books for an empty query), by
     * title, each with the progress of its most recent reading session.
     */
    fun getBookList(query: String): Flowable<List<BookItem>> =
        database.bookDao().searchBooks(query).map { books -> books.map { it.toBookItem() } }

    /**
     * The book read most recently, or an item without a book when no book was read yet.
     */
    fun getCacheState(): Flowable<MostRecentBookListItem> =
        database.bookDao().searchBooks("").map { books ->
            val mostRecent = books
                .filter { it.readingSessions.isNotEmpty() }
                .maxByOrNull { book -> book.readingSessions.maxOf { it.startTime } }
            // The filter is needed because maxOf throws on an empty session list. Suppose book A
            // has sessions starting at 100 and 300, and book B has one starting at 200: A wins. If
            // no book has any session, the item is built with a null book.
            MostRecentBookListItem(mostRecent?.toBookItem())
        }

    /** Nothing is kept on a server, so there is nothing to bring up to date. */
    fun getRemoteState(): Completable = Completable.complete()

    /**
     * Completes when the book is still on the shelf, so the reader can open it.
     */
    fun openBook(book: BookItem): Completable =
        database.bookDao().getBookListById(book.id).flatMapCompletable { books ->
            if (books.isEmpty()) Completable.error(Exception("book was not found")) else Completable.complete()
        }

    /**
     * Stores the book's favourite and finished flags; fails when the book is no longer stored.
     */
    fun updateBook(book: BookItem): Completable =
        database.bookDao().getBookListById(book.id).flatMapCompletable { books ->
            BookmarkCallback(2, this, book).invoke(books) as Completable
        }

    /**
     * Removes the book and its reading sessions from the database, then its file.
     */
    fun deleteBook(book: BookItem): Completable =
        database.bookDao().deleteSessionsByBookId(book.id)
            .andThen(database.bookDao().deleteBook(book.id))
            .andThen(Completable.fromAction(DeleteFileTask(book, this)))

    /**
     * Where the book's last reading session ended; a book not read yet starts at [defaultLocatorUrl],
     * which is also its id on the shelf.
     */
    fun loadLocator(defaultLocatorUrl: String): Single<Locator> =
        database.bookDao().getSessionsByBookId(defaultLocatorUrl).map { sessions ->
            sessions.firstOrNull()?.readingPosition ?: Locator.parse(defaultLocatorUrl)
        }

    /**
     * Puts an opened publication on the shelf, with a copy of its file (or the URL a catalogue book
     * is read from); a publication already there is kept as it is, favourite and finished flags too.
     */
    fun attachDataSource(publication: ZalnoZo, dataSource: RandomAccessDataSource): Completable =
        database.bookDao().getBookListById(publication.defaultLocatorUrl).map { it.isEmpty() }
            .flatMapCompletable { isNew ->
                if (!isNew) {
                    // A book already on the shelf is left untouched, so the importer only ever
                    // receives isNew as true.
                    Completable.complete()
                } else {
                    // Only a ParcelFileDataSource provides a local uri, and only a
                    // CachingDataSource a remoteUrl. Any other source passes null for both.
                    val uri = (dataSource as? ParcelFileDataSource)?.uri
                    val remoteUrl = (dataSource as? CachingDataSource)?.remoteUrl
                    PublicationImporter(uri, this, publication, dataSource, remoteUrl)(isNew)
                }
            }

    private fun BookWithReadingSessionsEntity.toBookItem(): BookItem {
        // The latest session by startTime supplies progress, page label and chapter. A book with
        // no sessions gets progress 0.0 and nulls for the other two.
        val session = readingSessions.maxByOrNull { it.startTime }
        // Shelf position and filter membership start at 0 and false here.
        return BookItem(
            id = bookEntity.id,
            title = bookEntity.title,
            authorName = bookEntity.authorName,
            progress = session?.progress ?: 0.0,
            currentPageLabel = session?.currentPageLabel,
            coverImagePath = bookEntity.coverFileImagePath,
            favorite = bookEntity.starred,
            completed = bookEntity.completed,
            remoteUrl = bookEntity.remoteUrl,
            filePath = bookEntity.filePath,
            catalogueEntryIdMd5 = bookEntity.catalogueEntryIdMd5,
            blurredCoverImagePath = bookEntity.blurredCoverFileImagePath,
            fileSize = bookEntity.fileSize,
            chapter = session?.chapter,
            positionInBookList = 0,
            isInFilteredList = false,
        )
    }
}
