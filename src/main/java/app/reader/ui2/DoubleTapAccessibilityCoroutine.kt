package app.reader.ui2

import com.telnetro.readingsystem.base.ReaderViewGotoOptions

class DoubleTapAccessibilityCoroutine(
  private val viewModel: ReaderMainViewModelImpl,
  private val location: Locator,
) {

  suspend fun run() {
    viewModel.readingSession.gotoLocatorSuspend(
      location,
      ReaderViewGotoOptions(),
    )
    // Set only after the suspending navigation returns. If it throws, this is skipped.
    viewModel.toggleEvent.value = true
  }
}
