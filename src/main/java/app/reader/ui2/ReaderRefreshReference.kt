package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity

class ReaderRefreshReference(
    private val receiver: ReaderActivity,
) : () -> Unit {
    // The shape of a compiled function reference to ReaderActivity::launchFocusOnReadingPosition.
    constructor(arity: Int, receiver: ReaderActivity, owner: Class<*>, name: String, signature: String, flags: Int) : this(receiver)

    /**
     * Another no-argument callback that refocuses the reading position.
     */
    override fun invoke() {
        receiver.launchFocusOnReadingPosition()
    }
}
