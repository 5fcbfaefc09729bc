package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity

class ReaderRefreshReference(
    private val receiver: ReaderActivity,
) : () -> Unit {
    /**
     * Another no-argument callback that refocuses the reading position.
     */
    override fun invoke() {
        receiver.launchFocusOnReadingPosition()
    }
}
