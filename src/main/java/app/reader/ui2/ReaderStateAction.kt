/*
 * Kind 0 publishes a new view state. On a READY state while the initialized flag is set, it picks
 * a theme resource according to accessibility and clears the flag. Any other kind sends the engine
 * to the given locator.
 */
package app.reader.ui2

import app.reader.state.ReaderViewState
import app.reader.support.isAccessibilityEnabled
import com.telnetro.readingsystem.base.Locator

class ReaderStateAction(
    val kind: Int,
    val target: ReaderViewModel
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // A null state is accepted and stored as is.
                val viewState = p1 as ReaderViewState?
                val viewModel = target
                viewModel.viewState.value = viewState
                if (viewState == ReaderViewState.READY) {
                    // The theme is chosen only while initialized is true, and clearing it makes
                    // later READY states skip this step.
                    if (viewModel.initialized) {
                        viewModel.themeResId.value =
                            if (viewModel.contextProvider.context.isAccessibilityEnabled()) 2132017152 else 2132017573
                        viewModel.initialized = false
                    }
                }
            }
            else -> target.engine.goToLocator(p1 as Locator)
        }
        return Unit
    }
}
