/*
 * Packs three unrelated callbacks into one function object, chosen by the mode number given at
 * construction, with the two untyped arguments cast as each mode needs. Mode 0 dismisses a color
 * dialog and passes the picked annotation color on. Mode 1 shows every bookmark in the list
 * through the annotation manager, passing whether second is a PdfZalnoZo. Any other mode writes a
 * book's favourite and finished flags back to its stored row and returns that update as a
 * Completable. Arguments of the wrong type for the mode fail with a ClassCastException on invoke.
 */
package app.accessibility

import androidx.appcompat.app.AlertDialog
import app.annotations.model.AnnotationColor
import app.bookmark.repository.AnnotationManager
import app.bookmark.repository.BookRepository
import app.bookmark.repository.BookmarkRepositoryImpl
import app.list.BookItem
import com.telnetro.reader.database.model.BookEntity
import com.telnetro.reader.database.model.BookmarkEntity
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.PdfZalnoZo
import com.telnetro.readingsystem.base.ZalnoZo
import io.reactivex.rxjava3.core.Completable

class BookmarkCallback(
    private val mode: Int,
    private val first: Any?,
    private val second: Any?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                val color = value as AnnotationColor
                (first as AlertDialog).dismiss()
                (second as (AnnotationColor) -> Unit).invoke(color)
                return Unit
            }
            1 -> {
                val bookmarks = value as List<BookmarkEntity>
                for (entity in bookmarks) {
                    (first as BookmarkRepositoryImpl).bookmarkRenderer.showBookmark(
                        entity.id,
                        (second as ZalnoZo) is PdfZalnoZo
                    )
                }
                return Unit
            }
            else -> {
                val books = value as List<BookEntity>
                val completable: Completable
                // An empty lookup gives a failing Completable instead of throwing, so the caller
                // sees the missing book on its error path.
                if (books.isEmpty()) {
                    completable = Completable.error(Exception("book was not found"))
                } else {
                    val bookDao = (first as BookRepository).database.bookDao()
                    // Only the first matching row is updated, and the copy keeps all of its other
                    // fields.
                    val entity = books.first()
                    val book = second as BookItem
                    completable = bookDao.update(
                        entity.copy(isFavorite = book.isFavorite, isFinished = book.isFinished)
                    )
                }
                return completable
            }
        }
    }
}

// Bookmarks are drawn as icons on the annotation manager's icon layer, each at its locator.
private val BookmarkRepositoryImpl.bookmarkRenderer get() = annotationManager
private val BookmarkEntity.id get() = locator
private fun AnnotationManager.showBookmark(locator: Locator, isPdf: Boolean) = addLocatorIcon(locator, isPdf)

// A book's favourite and finished flags, which the entity calls starred and completed.
private val BookItem.isFavorite get() = favorite
private val BookItem.isFinished get() = completed
private fun BookEntity.copy(isFavorite: Boolean, isFinished: Boolean) = copy(starred = isFavorite, completed = isFinished)
