package app.bookmark.repository

import app.accessibility.BookmarkCallback
import app.cache.FileCatalogueStore
import app.list.BookItem
import app.list.MostRecentBookListItem
import app.reader.support.BlurHelper
import com.telnetro.reader.database.ReaderAppDatabase
import db.book.BookWithReadingSessionsEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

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

    private fun BookWithReadingSessionsEntity.toBookItem(): BookItem {
        val session = readingSessions.maxByOrNull { it.startTime }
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
