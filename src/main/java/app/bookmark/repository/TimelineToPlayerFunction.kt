package app.bookmark.repository

import app.callbacks.ForwardingCallback
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaTimeline
import io.reactivex.rxjava3.core.Single

class TimelineToPlayerFunction(
    private val repository: SyncMediaRepositoryImpl,
) : (SyncMediaTimeline) -> Single<SyncMediaPlayer> {

    override fun invoke(timeline: SyncMediaTimeline): Single<SyncMediaPlayer> {
        val createPlayer = CreatePlayerCoroutine(
            this.repository,
            timeline
        )
        // A player is created each time the Single is subscribed. Subscribing twice creates two
        // players.
        return Single.create(ForwardingCallback(createPlayer))
    }
}
