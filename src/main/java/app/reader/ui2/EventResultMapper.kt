/*
 * Mapping function chosen by kind. It either ignores or logs a value, takes the stored reading
 * position, tests a mouse event for an annotation target, or builds a page-progression Single.
 */
package app.reader.ui2

import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.readingsystem.base.EngineEventTargetFrameworkComponent
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.Locator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import timber.log.Timber
import app.virtualpage.VirtualPageList
import app.bookmark.repository.PageProgressionStateLoader

class EventResultMapper(
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> Unit
            1 -> {
                Timber.d(p1 as Throwable)
                Unit
            }
            2 -> {
                // Only the first row counts; an empty list gives null.
                val entity = (p1 as List<*>).firstOrNull() as ReadingSessionEntity?
                entity?.readingPosition
            }
            3 -> {
                val data = p1 as MouseEngineEventData
                // True unless the target is an annotation view; a null target also gives true.
                data.target?.frameworkComponent != EngineEventTargetFrameworkComponent.READER_VIEW_ANNOTATION
            }
            else -> {
                val pair = p1 as Pair<*, *>
                val locator = pair.first as Locator
                val pages = pair.second as VirtualPageList
                // rxSingle runs the loader on the main dispatcher and emits its result as a
                // Single.
                rxSingle(Dispatchers.Main) { PageProgressionStateLoader(pages, locator).load() }
            }
        }
    }
}
