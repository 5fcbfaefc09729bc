/*
 * Bundles three callbacks behind one function type, chosen by the mode passed at construction.
 * Mode 0 dismisses a dialog and passes the tapped position on, as the single-choice dialog in
 * Dialogs uses it. Mode 1 turns an audio duration into a Single. Other modes restart the
 * controller's timeline job for a new state and then publish that state.
 */
package app.accessibility

import androidx.appcompat.app.AlertDialog
import app.tts.AudioSourceLoader
import app.tts.TtsController
import app.tts.model.TimelineState
import com.telnetro.readingsystem.base.ZalnoZo
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogCallback(
    private val mode: Int,
    private val first: Any?,
    private val second: Any?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val secondValue = second
        val firstValue = first
        when (mode) {
            0 -> {
                val position = value as Int
                (firstValue as AlertDialog).dismiss()
                (secondValue as (Int) -> Unit).invoke(position)
                return Unit
            }
            1 -> {
                val duration = value as Long
                val single: Single<Long>
                // A positive duration is reused directly, e.g. 5000 gives Single.just(5000). Zero
                // or a negative value makes the downloader look the duration up, and only when the
                // Single is subscribed.
                if (duration > 0L) {
                    single = Single.just(duration)
                } else {
                    val downloader = (firstValue as AudioSourceLoader).downloader
                    val sourceUrl = secondValue as String
                    // Looks the duration up from the source when it is not known yet.
                    single = Single.create { emitter ->
                        emitter.onSuccess(downloader.fetchDuration(sourceUrl))
                    }
                }
                return single
            }
            else -> {
                val state = value as TimelineState
                val controller = firstValue as TtsController
                val timeline = state.timeline
                if (timeline != null) {
                    controller.timelineJob?.cancel()
                    val publication = secondValue as ZalnoZo
                    controller.timelineJob = CoroutineScope(Dispatchers.Main).launch {
                        controller.startTimeline(publication, timeline)
                    }
                }
                controller.stateSubject.onNext(state)
                return Unit
            }
        }
    }
}
