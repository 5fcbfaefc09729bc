/*
 * Rx adapter that makes a player for a timeline by running CreatePlayerCoroutine inside rxMaybe; a
 * null result completes the Maybe empty, which toSingle turns into a NoSuchElementException.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaTimeline
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.rx3.rxMaybe

class TimelineToPlayerFunction(
    private val repository: SyncMediaRepositoryImpl,
) : Function<SyncMediaTimeline, Single<SyncMediaPlayer>> {

    override fun apply(timeline: SyncMediaTimeline): Single<SyncMediaPlayer> {
        val createPlayer = CreatePlayerCoroutine(
            this.repository,
            timeline
        )
        return rxMaybe { createPlayer() }.toSingle()
    }
}
