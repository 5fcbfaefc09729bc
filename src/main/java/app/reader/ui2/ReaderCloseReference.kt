/*
 * No-argument action that pauses media playback before the reader moves back with goPrevious.
 */
package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity

class ReaderCloseReference(
    private val receiver: ReaderActivity,
) : () -> Unit {
    override fun invoke() {
        receiver.mediaPlaybackViewModel.pause()
        receiver.readerViewModel.goPrevious()
    }
}
