/*
 * Single-argument functions picked by kind. Kind 0 logs a throwable, 1 checks that a list is
 * non-empty, 2 reads isTopLevelHeader, and 3 unwraps a ReaderStateEvent's value. Kind 4 checks
 * that the event target is not a reader-view annotation, and other kinds check that a string is
 * not blank.
 */
package app.reader.ui2

import com.telnetro.readingsystem.base.EngineEventTargetFrameworkComponent
import com.telnetro.readingsystem.base.MouseEngineEventData
import app.navigation.model.NavigationItem
import state.ReaderStateEvent
import timber.log.Timber

class ReaderPredicates(
    val kind: Int
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> { Timber.d(p1 as Throwable) }
            1 -> { return (p1 as List<*>).isNotEmpty() }
            2 -> { return (p1 as NavigationItem).isTopLevelHeader }
            3 -> { return (p1 as ReaderStateEvent<*>).value }
            // A null target makes this comparison true, so such events pass.
            4 -> { return (p1 as MouseEngineEventData).target?.frameworkComponent != EngineEventTargetFrameworkComponent.READER_VIEW_ANNOTATION }
            else -> { return !(p1 as String).isBlank() } }

        return Unit
    }
}
