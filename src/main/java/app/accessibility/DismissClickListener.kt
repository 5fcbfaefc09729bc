/*
 * Dismisses whichever dialog delivered the button click, whichever button it was.
 */
package app.accessibility

import android.content.DialogInterface

/**
 * Closes the dialog whose button was pressed.
 */
class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
