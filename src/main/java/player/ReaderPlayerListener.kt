package player

import app.playback.ToolbarAction
import app.playback.TtsSettingsFragment
import com.telnetro.reader.main.ReaderActivity

/**
 * The reader screen's answers to the read-aloud controls. Rate and voice are both set in the
 * read-aloud settings sheet.
 */
class ReaderPlayerListener(private val activity: ReaderActivity) : ToolbarAction {
    override fun onContentsClicked() = activity.showContentFragment()

    override fun onRateClicked() = onSettingsClicked()

    override fun onPlayPauseClicked() = activity.mediaPlaybackViewModel.togglePlayPause()

    override fun onSettingsClicked() {
        activity.mediaPlaybackViewModel.pause()
        TtsSettingsFragment().show(activity.supportFragmentManager, "TtsSettingsFragment")
    }

    // Reading goes back one segment; the reader view follows the player.
    override fun onRewindClicked() = activity.mediaPlaybackViewModel.previousSegment()
}
