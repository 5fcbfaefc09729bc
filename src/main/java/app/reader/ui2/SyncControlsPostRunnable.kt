package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity

class SyncControlsPostRunnable(
    private val activity: ReaderActivity,
) : Runnable {
    override fun run() {
        val controls = activity.binding.playbackControls
        // Queued on the controls layout, so the play/pause button takes focus later on the UI thread.
        controls.binding.rootLayout.post { controls.binding.buttonFifth.requestFocus() }
    }
}
