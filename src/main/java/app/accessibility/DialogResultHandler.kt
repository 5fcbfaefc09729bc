/*
 * Wraps a dialog and a callback as one function, and the constructor used fixes the mode. Built
 * with the dialog first and an Int callback, it dismisses the dialog and passes the position on.
 * Built with a (dialog, locator) callback first, it hands both to that callback and leaves closing
 * to it.
 */
package app.accessibility

import androidx.appcompat.app.AlertDialog
import com.telnetro.readingsystem.base.Locator

class DialogResultHandler : (Any?) -> Any? {
    private val mode: Int
    private val dialog: AlertDialog
    private val callback: Function<*>

    constructor(dialog: AlertDialog, callback: (Int) -> Unit) {
        mode = 1
        this.dialog = dialog
        this.callback = callback
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> {
                val locator = value as Locator
                (callback as (AlertDialog, Locator) -> Unit).invoke(dialog, locator)
                Unit
            }
            else -> {
                val position = value as Int
                dialog.dismiss()
                (callback as (Int) -> Unit).invoke(position)
                Unit
            }
        }
    }

    constructor(callback: (AlertDialog, Locator) -> Unit, dialog: AlertDialog) {
        mode = 0
        this.callback = callback
        this.dialog = dialog
    }
}
