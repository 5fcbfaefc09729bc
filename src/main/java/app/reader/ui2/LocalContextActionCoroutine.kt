/*
 * Suspending action that calls focusWebViewAfterDelay on the activity and then updates its reader
 * view model, in that order.
 */
package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity
import kotlinx.coroutines.CoroutineScope

class LocalContextActionCoroutine(
    private val activity: ReaderActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.focusWebViewAfterDelay()
        activity.readerViewModel.update()
    }
}
