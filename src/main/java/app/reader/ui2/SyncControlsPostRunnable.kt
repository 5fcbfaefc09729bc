package app.reader.ui2

import app.search.ReleaseTask
import com.telnetro.reader.main.ReaderActivity

class SyncControlsPostRunnable(
    private val activity: ReaderActivity,
) : Runnable {
    override fun run() {
        val controls = activity.binding.playbackControls
        // Queued on the controls layout, so ReleaseTask runs later on the UI thread.
        controls.binding.controlsLayout.post(ReleaseTask(controls, 8))
    }
}
