/*
 * Turns the callback-style licence listener into an RxJava stream that the reader subscribes to.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.listener.OnLicenseEventListener
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Passes the framework's licence events on to the reader, which ends the session on them.
 */
class ReaderDismissListener : OnLicenseEventListener {
    /**
     * A PublishSubject replays nothing, so only subscribers already present when an event arrives
     * receive it.
     */
    val events: PublishSubject<LicenseEngineEventData> = PublishSubject.create()

    override fun onLicenseEvent(event: LicenseEngineEventData) {
        events.onNext(event)
    }
}
