/*
 * Invoking it calls the activity's launchFocusOnReadingPosition, so the focus goes back to the
 * place being read.
 */
package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity

/**
 * Kind 1 runs when the accessibility overlay has faded out and gives the focus back to the
 * reading position.
 */
class ReaderActivityEndAction(
    private val activity: ReaderActivity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        activity.launchFocusOnReadingPosition()
    }
}
