/*
 * Writes and removes demo bookmarks through the app database and mirrors each success in the
 * shared DemoBookmarkRepository list. A caller pairs CFIs with titles by deserializeEpubCfiMap,
 * wraps a book and its drawing options with toSerializable, and passes both to
 * annotationManager.addBookmark; removeAnnotations takes stored ones back. The database work runs
 * on the IO scheduler and results come back on the main thread, where these methods change the
 * list and call the callback. navigate opens the reader when a dialog leads to the annotations.
 */
package app.bookshelf

import android.content.Context
import android.content.Intent
import app.annotations.model.AnnotationColor
import com.telnetro.reader.database.ReaderAppDatabase
import com.telnetro.reader.database.model.BookmarkEntity
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.Locator
import engine.ReaderEngineHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/*
 * The demo bookmarks of the book list's accessibility actions: bookmarks at fixed EPUB CFI positions
 * of two sample books, stored in the bookmarks table under the shelf book with that title. They
 * can be added while the reader has a reading system, that is while a book is open.
 */

/** A book named by a demo bookmark. */
class DemoBook(val bookTitle: String)

/** What a demo bookmark is drawn with. */
class BookmarkCreationParams(val color: AnnotationColor, val inverted: Boolean)

/** A bookmark to create for a book. */
class AnnotationEntry<T>(val book: DemoBook, val params: T)

/** A demo bookmark that was stored. */
class DemoBookmark(val locator: Locator, val book: DemoBook)

/** The demo bookmarks stored so far. */
class DemoBookmarkRepository {
    /**
     * annotationManager changes it only after the matching database write has completed, on the
     * main thread.
     */
    val bookmarks = mutableListOf<DemoBookmark>()
}

/**
 * A single process-wide holder, so every caller of annotationManager sees the same demo list.
 */
object appBookListResourceRegistry {
    val repository = DemoBookmarkRepository()

    /** True while a book is open in the reader. */
    val repositoryInitialized: Boolean
        get() = ReaderEngineHolder.engine != null
}

/** Pairs each CFI with the book it belongs to, by the book's title. */
fun deserializeEpubCfiMap(cfis: List<Pair<String, String>>): Map<String, DemoBook> =
    cfis.associate { (cfi, title) -> cfi to DemoBook(title) }

/**
 * Wraps this book with its drawing options into the entry that addBookmark takes.
 */
fun DemoBook.toSerializable(color: AnnotationColor, inverted: Boolean): AnnotationEntry<BookmarkCreationParams> =
    AnnotationEntry(this, BookmarkCreationParams(color, inverted))

object annotationManager : KoinComponent {
    private val database: ReaderAppDatabase by inject()

    /**
     * Stores a bookmark at the CFI in the shelf book with the entry's title; fails when the shelf
     * has no such book. The callback runs on the main thread.
     */
    fun addBookmark(cfi: String, entry: AnnotationEntry<BookmarkCreationParams>, callback: (Result<Unit>) -> Unit) {
        val locator = Locator.parse(cfi)
        // firstOrError takes the books table once, as it is now, instead of following later
        // changes; an empty stream fails the chain.
        database.bookDao().getAllBooks().firstOrError()
            .flatMapCompletable { books ->
                val book = books.firstOrNull { it.title == entry.book.bookTitle }
                    ?: return@flatMapCompletable Completable.error(Exception("${entry.book.bookTitle} is not on the shelf"))
                database.bookmarkDao().insert(BookmarkEntity(locator, book.id, 0.0, null, null, null))
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Recorded only after the insert completes, so a failed insert leaves the list
                // unchanged.
                appBookListResourceRegistry.repository.bookmarks.add(DemoBookmark(locator, entry.book))
                callback(Result.success(Unit))
            }, { callback(Result.failure(it)) })
    }

    /** Deletes the bookmarks; the callback runs on the main thread. */
    fun removeAnnotations(bookmarks: List<DemoBookmark>, callback: (Result<Unit>) -> Unit) {
        // Copied first, so the caller may pass the shared list itself: removeAll then works from a
        // snapshot while the list changes.
        val removed = bookmarks.toList()
        // concat runs the deletes one after another and stops at the first failure, which goes to
        // the callback; an empty list succeeds at once.
        Completable.concat(removed.map { database.bookmarkDao().delete(it.locator) })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                appBookListResourceRegistry.repository.bookmarks.removeAll(removed)
                callback(Result.success(Unit))
            }, { callback(Result.failure(it)) })
    }
}

/** Where the list's dialogs can lead. */
object NavigationParser {
    enum class Reference { ANNOTATIONS }
}

/** Shows the screen of the reference: the annotations are in the open reader, brought to the front. */
fun navigate(context: Context, reference: NavigationParser.Reference) {
    when (reference) {
        NavigationParser.Reference.ANNOTATIONS -> context.startActivity(
            Intent(context, ReaderActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
    }
}
