/*
 * Suspending factory that asks the globally held reader engine for a player for one timeline,
 * throwing when no engine is set and returning null when creation fails.
 */
package app.bookmark.repository

import engine.ReaderEngineHolder
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaTimeline

class CreatePlayerCoroutine(
    private val repository: SyncMediaRepositoryImpl,
    private val timeline: SyncMediaTimeline
) : suspend () -> SyncMediaPlayer? {

    override suspend fun invoke(): SyncMediaPlayer? {
        val engine = ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")
        return engine.createSyncMediaPlayer(timeline).getOrNull()
    }

}
