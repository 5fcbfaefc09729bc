/*
 * Dispatches one callback by kind. Kind 0 tests a jsoup Node with NavigationParser.matches, and
 * kind 1 formats a FormattedString with the activity's string resources and shows it as a toast.
 * Any other kind writes the current chapter name from ReaderState into the slider's filter chip.
 */
package app.audiobook.publication

import androidx.core.view.isInvisible
import app.playback.SliderFragment
import org.jsoup.nodes.Node
import app.reader.state.FormattedString
import app.reader.state.ReaderState
import com.telnetro.reader.main.ReaderActivity

class ReaderFunction(
    private val kind: Int,
    private val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> NavigationParser.matches(receiver as NavigationParser, p1 as Node)
            1 -> {
                val message = p1 as FormattedString
                val activity = receiver as ReaderActivity
                // The resource id and the spread arguments go to getString, so the count of
                // arguments has to fit the placeholders in that resource.
                val string = activity.getString(message.resId, *message.arguments)
                activity.showMessage(string)
                Unit
            }
            else -> {
                val state = p1 as ReaderState
                (receiver as SliderFragment).binding.filterChip.run {
                    val string = state.currentChapterName
                    text = string
                    // A blank chapter name hides the chip but keeps its space in the layout,
                    // because isInvisible sets INVISIBLE rather than GONE.
                    isInvisible = string.isBlank()
                }
            }
        }
}

/** The reader shows a message as a toast. */
private fun ReaderActivity.showMessage(message: String) = showToast(message)
