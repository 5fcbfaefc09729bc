/*
 * Mode 0 takes a Boolean and registers the activity's toggle accessibility action, which always
 * calls shiftScreen. Any other mode takes a NavigationItem and passes it to onNavigationRequested
 * with true.
 */
package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity
import app.navigation.model.NavigationItem

class ContentController(
    private val activity: ReaderActivity,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val enabled = value as Boolean
                val actionId = activity.toggleActionId
                // Only the label depends on enabled; the handler is the same either way.
                val label = activity.getString(if (enabled) 2132017580 else 2132017553)
                val actionHandler = { activity.readerViewModel.shiftScreen() }
                activity.accessibilityActions.setAction(actionId, label, actionHandler)
            }
            else -> {
                val item = value as NavigationItem
                activity.readerViewModel.onNavigationRequested(item, true)
            }
        }
    }
}
