/*
 * Runs a sync-media timeline through TimelineToPlayerFunction, suspends until the Rx result
 * arrives, and hands the player it yields to the repository.
 */
package app.tts

import app.bookmark.repository.SyncMediaRepositoryImpl
import app.bookmark.repository.TimelineToPlayerFunction
import app.tts.model.TimelineState
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.ZalnoZo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx3.await

/**
 * Plays one read-aloud timeline at a time: each new timeline's player replaces the attached one.
 * stateSubject replays the latest timeline state to new subscribers.
 */
class TtsController(private val repository: SyncMediaRepositoryImpl) {
    var timelineJob: Job? = null
    /**
     * Emits nothing until the first onNext, after which each subscriber gets the last
     * TimelineState at once.
     */
    val stateSubject: BehaviorSubject<TimelineState> = BehaviorSubject.create()

    /** Creates the timeline's player and attaches it to the reader view of the publication. */
    suspend fun startTimeline(publication: ZalnoZo, timeline: SyncMediaTimeline) {
        // If the Rx source fails, await rethrows the error and no player is attached. Cancelling
        // the coroutine disposes the subscription.
        val player = TimelineToPlayerFunction(repository).apply(timeline).await()
        repository.attachPlayer(player)
    }
}
