/*
 * Adapts launchFocusOnReadingPosition on ReaderActivity into a no-argument callback.
 */
package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity

class ActivityRefreshReference(
    private val receiver: ReaderActivity,
) : () -> Unit {
    override fun invoke() {
        receiver.launchFocusOnReadingPosition()
    }
}
