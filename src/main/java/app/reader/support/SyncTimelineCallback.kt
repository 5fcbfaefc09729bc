package app.reader.support

import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.exception.TelnetroException
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * Forwards a loaded timeline (variant 0) or an error (any other variant) to the listener.
 */
class SyncTimelineCallback(val listener: SingleEmitter<SyncMediaTimeline>, val variant: Int) : (Any?) -> Unit {
    /**
     * Here variant 0 is the timeline, the reverse of the publication callbacks. A mismatched or
     * null value throws ClassCastException.
     */
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> listener.onSuccess(value as SyncMediaTimeline)
            else -> listener.onError(value as TelnetroException)
        }
    }
}
