/*
 * Wraps a ReaderActivity as a no-argument function: kind 0 finishes the activity, any other kind
 * refocuses the reading position.
 */
package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity

class ActivityActionReference(
    private val kind: Int,
    private val receiver: ReaderActivity,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> receiver.finish()
            else -> {
                receiver.launchFocusOnReadingPosition()
            }
        }
    }
}
