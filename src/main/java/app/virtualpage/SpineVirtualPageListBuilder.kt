/*
 * Maps each spine document, in spine order, to the timeline range found for its content URL. On
 * success the result is exactly as long as the spine.
 */
package app.virtualpage

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.TimelineRange
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.CoroutineContext

/**
 * Splits the timeline into one range per spine document, for publications without a page list.
 */
object SpineVirtualPageListBuilder {

  /**
   * An empty spine gives an empty success. The return inside map leaves build on the first error,
   * before the remaining documents are looked up.
   */
  suspend fun build(
    contentPositionTimeline: ContentPositionTimeline,
    spine: List<ReaderDocument>,
    coroutineContext: CoroutineContext,
  ): Result<List<TimelineRange>> {
    // A document that does not resolve to a range fails the whole build.
    return Result.success(spine.map { document ->
      coroutineContext.ensureActive()
      // ensureActive throws CancellationException once the job in the given context is cancelled,
      // so the build stops between documents. A context without a Job never stops it.
      when (val range = contentPositionTimeline.fetchTimelineRange(Locator(document.sourceContentDocument.url))) {
        is TelnetroResult.Success -> range.data
        is TelnetroResult.Error -> return Result.failure(range.exception)
      }
    })
  }
}
