/*
 * Navigation callback for ReaderViewModel: mode 0 refocuses the reading position, and any other
 * mode follows a navigation intent.
 */
package app.reader.ui2

import com.telnetro.readingsystem.base.NavigationIntentEngineEventData

class NavigationIntentHandler(
    private val viewModel: ReaderViewModel,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> viewModel.focusReadingPosition()
            else -> {
                val data = p1 as NavigationIntentEngineEventData
                // Internal links move the reader to the locator; other links publish the href to
                // urlEvent.
                if (data.internalNavigation) {
                    viewModel.goToLocator(data.locator, true)
                } else {
                    viewModel.urlEvent.value = data.locator.href
                }
            }
        }
        return Unit
    }
}
