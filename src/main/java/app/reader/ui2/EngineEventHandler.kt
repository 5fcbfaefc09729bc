/*
 * Routes engine callbacks into ReaderViewModel by mode: 0 posts a bookmarks menu click, 1
 * publishes raw bytes, and any other mode handles a mouse event.
 */
package app.reader.ui2

import androidx.lifecycle.viewModelScope
import com.telnetro.reader.R
import com.telnetro.readingsystem.base.MouseEngineEventData
import kotlinx.coroutines.launch
import app.reader.state.MenuClickEvent

class EngineEventHandler(
    private val viewModel: ReaderViewModel,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> viewModel.messageEvent.value = MenuClickEvent(R.id.menu_goto_bookmarks)

            1 -> viewModel.bytesEvent.value = p1 as ByteArray

            else -> {
                val data = p1 as MouseEngineEventData
                val locator = data.target?.locator
                // Events with no target or no locator are dropped; the double-tap work runs on
                // viewModelScope.
                if (locator != null) {
                    viewModel.viewModelScope.launch { DoubleTapAccessibilityCoroutine(viewModel, locator).run() }
                }
            }
        }
        return Unit
    }
}
