/*
 * Turns sync media player callbacks into a stream of playback states and holds the timeline and
 * player the repository works with. Five callbacks push a state: end reached, paused, playing,
 * ready and waiting; the others emit nothing. The repository reads and clears both fields and
 * registers this listener on each player it attaches.
 */
package app.bookmark.repository

import app.reader.state.PlaybackState
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener
import io.reactivex.rxjava3.subjects.PublishSubject

class SyncMediaEventListener: OnSyncMediaPlayerEventListener {
    /**
     * A PublishSubject keeps no history, so a subscriber only sees states emitted after it
     * subscribes.
     */
    val events = PublishSubject.create<PlaybackState>()
    /**
     * Cached timeline; the repository reuses it while the publication's default locator URL
     * matches the timeline's.
     */
    var timeline: SyncMediaTimeline? = null
    /**
     * Set on attach; a non-null value is what the repository reports as speaking.
     */
    var player: SyncMediaPlayer? = null
    override fun onEndReached() {
        events.onNext(PlaybackState.END_REACHED)
    }

    override fun onError(event: SyncMediaErrorEngineEventData) {
    }

    override fun onPaused() {
        events.onNext(PlaybackState.PAUSED)
    }

    override fun onPlay() {
        events.onNext(PlaybackState.PLAYING)
    }

    override fun onReaderViewSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationStateData) {
    }

    override fun onReady() {
        events.onNext(PlaybackState.READY)

    }

    override fun onSeeked(event: SyncMediaEngineEventData) {
    }

    override fun onSeeking(event: SyncMediaEngineEventData) {
    }

    override fun onSegmentActive(event: SyncMediaSegmentActiveEngineEventData) {
    }

    override fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEngineEventData) {
    }

    override fun onSegmentFinished(event: SyncMediaEngineEventData) {
    }

    override fun onTimelinePositionChanged(timelinePositionData: SyncMediaTimelinePositionData, type: Int) {
    }

    override fun onWaiting(event: SyncMediaWaitingEngineEventData) {
        events.onNext(PlaybackState.WAITING)
    }

}
