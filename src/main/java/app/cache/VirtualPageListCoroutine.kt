/*
 * Builds a virtual page list for a publication and stores it on the PublicationStore. It stores
 * the list only when the build gives a non-null result and the calling job is still active.
 */
package app.cache

import app.virtualpage.VirtualPageList
import app.virtualpage.VirtualPageListBuilder
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.ZalnoZo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

suspend fun CoroutineScope.createVirtualPageList(
    publication: ZalnoZo,
    contentTimeline: ContentPositionTimeline,
    tracker: PublicationStore
) {
    // Any exception from the build ends the call quietly, leaving the stored list untouched.
    val virtualPageList: VirtualPageList? = try {
        VirtualPageListBuilder.build(
            publication,
            contentTimeline,
            300
        ).getOrNull()
    } catch (abortError: Exception) {
        return;
    }
    // A context with no Job counts as active; catching Exception above also catches a cancellation
    // raised during the build.
    val isActive = coroutineContext[Job]?.isActive ?: true

    if (isActive) {
        if (virtualPageList != null) {
            tracker.virtualPageList = virtualPageList
        }
    }
}
