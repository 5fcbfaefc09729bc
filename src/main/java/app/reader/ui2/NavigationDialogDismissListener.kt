/*
 * On dismiss, reads a flag shared with EntrySelectionHandler; only while that flag is still true
 * does the activity refocus the reading position.
 */
package app.reader.ui2

import android.content.DialogInterface
import com.telnetro.reader.main.ReaderActivity
import kotlin.jvm.internal.Ref

// A history dialog closed without a pick returns the focus to the reading position.
class NavigationDialogDismissListener(
    private val activity: ReaderActivity,
    private val shouldResume: Ref.BooleanRef,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (shouldResume.element) {
            activity.launchFocusOnReadingPosition()
        }
    }
}
