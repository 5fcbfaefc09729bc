package app.reader.ui2

import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.readingsystem.base.EngineEventTargetFrameworkComponent
import com.telnetro.readingsystem.base.MouseEngineEventData
import kotlinx.coroutines.Dispatchers
import app.welvavik.VirtualPageList
import app.bookmark.repository.PageProgressionStateLoader

class EventResultMapper(
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Each kind expects a different argument type; a mismatch throws ClassCastException.
        return when (kind) {
            0 -> Unit
            1 -> {
                M4.a_2.a.d(p1 as Throwable)
                Unit
            }
            2 -> {
                // Yields null when no session entity is found.
                val entity = M2.w_2.O(p1 as List<*>) as ReadingSessionEntity?
                entity?.readingPosition
            }
            3 -> {
                val data = p1 as MouseEngineEventData
                // True unless the click targeted a reader view annotation.
                data.target?.frameworkComponent != EngineEventTargetFrameworkComponent.READER_VIEW_ANNOTATION
            }
            else -> {
                val pair = p1 as Pair<*, *>
                val locator = pair.first as R.a_2
                val pages = pair.second as VirtualPageList
                x3.c_2.a(Dispatchers.Main, PageProgressionStateLoader(pages, locator))
            }
        }
    }
}
