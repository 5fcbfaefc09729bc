/*
 * Accessibility command dispatched by kind. Kind 0 finishes the reader activity, and every other
 * kind pauses media playback and then moves the reader to the previous position. Both branches
 * report the command as handled by returning true.
 */
package app.reader.ui2

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.telnetro.reader.main.ReaderActivity

class ReaderAccessibilityCommand(
    val kind: Int,
    val activity: ReaderActivity
) : AccessibilityViewCommand {

    override fun perform(
        view: View,
        arguments: AccessibilityViewCommand.CommandArguments?
    ): Boolean {
        val readerActivity = activity
        when (kind) {
            0 -> {
                readerActivity.finish()
                return true
            }
            else -> {
                val playbackViewModel = readerActivity.mediaPlaybackViewModel
                // Pausing comes first, so playback is stopped before goPrevious runs.
                playbackViewModel.pause()

                val readerViewModel = readerActivity.readerViewModel
                readerViewModel.goPrevious()
                return true
            }
        }
    }
}
