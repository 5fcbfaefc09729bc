/*
 * Forwards a click on a history row's back control to a callback supplied by the caller. It passes
 * both the dialog and the row's locator, so the callback decides what to do with each.
 */
package app.accessibility

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.reader.state.NavigationEntryItem
import com.telnetro.readingsystem.base.Locator

/**
 * The "back" button of the navigation history dialog: hands the dialog and the entry's position
 * to the selection callback, which goes back there.
 */
class BackClickListener(
    private val callback: (AlertDialog, Locator) -> Unit,
    private val dialog: AlertDialog,
    private val entry: NavigationEntryItem,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The locator is read from the entry when the click happens, not when the listener is
        // built.
        callback(dialog, entry.locator)
    }
}
