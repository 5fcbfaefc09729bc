/*
 * Moves the reader engine to the given locator, waiting on the suspending goto call, and only then
 * sets the view model's toggle event to true.
 */
package app.reader.ui2

import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ReaderViewGotoOptions

class DoubleTapAccessibilityCoroutine(
  private val viewModel: ReaderViewModel,
  private val location: Locator,
) {

  suspend fun run() {
    viewModel.engine.gotoLocatorSuspend(
      location,
      ReaderViewGotoOptions(),
    )
    viewModel.toggleEvent.value = true
  }
}
