package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity

// Mode 0 hides the bottom sheet, any other mode collapses it.
class BottomSheetStateSetter(
    private val activity: ReaderActivity,
    private val mode: Int,
) : Runnable {
    override fun run() {
        // 5 and 4 are BottomSheetBehavior's STATE_HIDDEN and STATE_COLLAPSED values.
        when (mode) {
            0 -> activity.bottomSheetBehavior.setState(5)
            else -> activity.bottomSheetBehavior.setState(4)
        }
    }
}
