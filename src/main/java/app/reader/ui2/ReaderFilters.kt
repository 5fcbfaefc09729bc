/*
 * Single-argument functions picked by kind. Kind 0 tests for non-blank selection text, 1 tests for
 * null, 2 and 3 log a throwable at debug level and return Unit, and 4 yields the title of the
 * list's first BookEntity. Other kinds test whether a mouse event is NOT_PROCESSED.
 */
package app.reader.ui2

import com.telnetro.reader.database.model.BookEntity
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.ReaderDocumentEventState
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import timber.log.Timber

class ReaderFilters(
    val kind: Int
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> { return (p1 as SelectionChangedEngineEventData).selectionText.let {
                it != null && !it.isBlank()
            } }
            1 -> { return p1 == null }
            2 -> { Timber.d(p1 as Throwable?) }
            3 -> { Timber.d(p1 as Throwable) }
            // An empty list makes first() throw NoSuchElementException.
            4 -> { return ((p1 as List<*>).first() as BookEntity).title }
            else -> { return (p1 as MouseEngineEventData).readerDocumentEventState == ReaderDocumentEventState.NOT_PROCESSED }
        }
        return Unit
    }
}
