// Stand-in for the reading-system SDK (its reading-session state), written from the calls in app/zalnozo.
package session

import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.readingsystem.base.EncryptionMethod
import com.telnetro.readingsystem.base.SyncMediaTimeline

/** The state of a reading session the bridge clients serve: its publications, timelines and sources. */
class ReadingSessionState {
    var store: PublicationStore? = null
    var state: SessionData? = null
}

/** The publications of a session, by id. */
class PublicationStore(val publications: Map<app.zalnozo.PublicationId, Any>)

/** A publication whose resources are encrypted, with the methods that decrypt them, by name. */
class ProtectedPublicationEntry(val encryptionMethods: Map<String, EncryptionMethod>)

/** The engine's timelines by id, and the data sources it reads, by key. */
class SessionData(
    val timelines: Map<Int, SyncMediaTimelineImpl>,
    val sources: Map<RandomAccessSourceKey, RandomAccessDataSource>,
) {
    data class RandomAccessSourceKey(val sourceId: Int)
}

/** A sync-media timeline the engine holds, by its id. */
class SyncMediaTimelineImpl(val timelineId: Int, override val zalnoZoDefaultLocatorUrl: String) : SyncMediaTimeline

/** Where a seek left the engine's player: its seek state and the time reached. */
data class SeekState(val seekStateId: Int, val approximateElapsedTimeMs: Double?)
