/*
 * Handles a pick from the history list: it marks that no focus resume is needed, closes the
 * dialog, then navigates with the controls hidden.
 */
package app.reader.ui2

import androidx.appcompat.app.AlertDialog
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.Locator
import kotlin.jvm.internal.Ref

/**
 * An entry picked in the navigation history: the dialog closes and the reader moves to the entry.
 * The shared flag is cleared, so the dismiss listener leaves the focus where the move puts it.
 */
class EntrySelectionHandler(
    private val activity: ReaderActivity,
    private val shouldResume: Ref.BooleanRef,
) : (AlertDialog, Locator) -> Unit {
    override fun invoke(dialog: AlertDialog, locator: Locator) {
        // The flag is cleared before dismiss, so the dismiss listener that shares this ref sees
        // false.
        shouldResume.element = false
        dialog.dismiss()
        activity.readerViewModel.goToLocator(locator, true)
    }
}
