/*
 * Runs one of four follow-up actions on a callback's output, chosen by the integer given at
 * construction. The other two constructor values are held as Any and cast back to the types each
 * branch needs. A wrong pairing of action and arguments therefore fails with a ClassCastException
 * only when the handler is invoked. Branches 0 and 1 return Unit, while branch 2 and every other
 * value return what the DAO insert call returns.
 */
package app.bookmarks

import androidx.appcompat.app.AlertDialog
import app.annotations.model.AnnotationModel
import app.bookmark.model.Bookmark
import app.bookmark.repository.AnnotationRepositoryImpl
import app.cache.FunctionReferenceAdapter
import app.reader.state.ReadingSessionInfo
import app.reader.ui2.ReaderUiEventHandler
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.reader.database.model.ViewAnnotationEntity
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions

/**
 * Callback shared by several callers; [action] selects the work: 0 deletes a bookmark,
 * 1 hands a locator on, 2 stores a reading session, any other value stores an annotation.
 */
class BookmarkActionHandler(private val action: Int, private val target: Any, private val locator: Any) : (Any?) -> Any? {
    override fun invoke(output: Any?): Any? {
        return when (action) {
            0 -> {
                val bookmark = output as Bookmark
                val listedBookmark = locator as Bookmark
                val bookmarkAdapter = target as BookmarkAdapter
                // The row list changes here only for an editable adapter, while the delete
                // callback below runs either way. The copy is needed because the adapter's current
                // list is read-only, and remove drops only the first element equal to the listed
                // bookmark.
                if (bookmarkAdapter.editable) {
                    val list = ArrayList<Bookmark>()
                    val currentList = bookmarkAdapter.currentList
                    list.addAll(currentList)
                    list.remove(listedBookmark)
                    bookmarkAdapter.submitList(list)
                }
                bookmarkAdapter.onBookmarkDelete.invoke(bookmark)
                Unit
            }
            1 -> {
                // The dialog is dismissed before the locator is handed to the reader event
                // handler.
                val locator = output as Locator
                (target as AlertDialog).dismiss()
                (this.locator as ReaderUiEventHandler).invoke(locator)
                Unit
            }
            2 -> {
                val it = output as ReadingSessionEntity
                val functionReferenceAdapter = target as FunctionReferenceAdapter
                val readingSessionInfo = locator as ReadingSessionInfo
                // Stores a copy of the session that takes its end time, progress, page label,
                // reading position and chapter from the session info and keeps every other stored
                // field.
                functionReferenceAdapter.readingDao.insertSession(
                    it.copy(
                        endTime = readingSessionInfo.endTime,
                        progress = readingSessionInfo.progress,
                        currentPageLabel = readingSessionInfo.currentPageLabel,
                        readingPosition = readingSessionInfo.readingPosition,
                        chapter = readingSessionInfo.chapter
                    )
                )
            }
            else -> {
                val entity = output as ViewAnnotationEntity
                val annotationRepositoryImpl = target as AnnotationRepositoryImpl
                val annotationModel = locator as AnnotationModel
                // Rebuilds the annotation with the same id, locator, URL, chapter, progress, page
                // label and selected text. Its style becomes a single background-color range style
                // from the model's colour hex, and its notes come from the model.
                annotationRepositoryImpl.annotationsDao.insert(ViewAnnotationEntity(entity.id, entity.locator, entity.defaultLocatorUrl, ReaderViewAnnotationOptions(rangeStyles = mapOf(Pair("background-color", annotationModel.color.hex))), annotationModel.notes, entity.chapter, entity.progress, entity.pageLabel, entity.selectedText))
            }
        }
    }
}
