/*
 * Serves sync-media timeline work. getTimeline reads a timeline held locally in readerSession. The
 * suspend methods each send one request on the SYNC_MEDIA_TIMELINE channel, await the reply and
 * cast it to the matching response type, where a mismatched reply throws ClassCastException.
 * Together they convert a Locator to range data, a WebClientLocation to position data, and
 * position data back to a Locator.
 */
package app.zalnozo

import session.ReadingSessionState
import session.SyncMediaTimelineImpl
import com.telnetro.readingsystem.base.Locator
import session.SeekState
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.syncmedia.SyncMediaIncomingResponse
import com.telnetro.nativebridge.message.syncmedia.SyncMediaOutgoingRequest
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

internal class SyncMediaTimelineClient: BridgeClient() {
    val channelId = NativeBridgeChannelId.SYNC_MEDIA_TIMELINE

    internal var readerSession: ReadingSessionState? = null

    /**
     * Returns null if the session, its state or the entry for submoduleId is absent.
     */
    fun getTimeline(submoduleId: Int): SyncMediaTimelineImpl? {
        return readerSession?.state?.timelines?.get(submoduleId)
    }

    suspend fun fetchTimelineRange(
        submoduleId: Int,
        locator: Locator
    ): SyncMediaTimelineRangeData {
        val response = bridge.send(
            SyncMediaOutgoingRequest.FetchTimelineRange(
                submoduleId = submoduleId,
                locator = locator
            ),
            channelId
        ).await() as SyncMediaIncomingResponse.FetchTimelineRange

        return response.timelineRangeData
    }

    suspend fun fetchTimelinePosition(
        submoduleId: Int,
        location: WebClientLocation
    ): SyncMediaTimelinePositionData {
        val response = bridge.send(
            SyncMediaOutgoingRequest.FetchTimelinePosition(
                submoduleId = submoduleId,
                location = location
            ),
            channelId
        ).await() as SyncMediaIncomingResponse.FetchTimelinePosition

        return response.timelinePositionData
    }

    /**
     * Takes position data, such as that returned by fetchTimelinePosition, and returns the Locator
     * the reply gives for it.
     */
    suspend fun fetchLocator(
        submoduleId: Int,
        timelinePositionData: SyncMediaTimelinePositionData
    ): Locator {
        val response = bridge.send(
            SyncMediaOutgoingRequest.FetchLocator(
                submoduleId = submoduleId,
                timelinePositionData = timelinePositionData
            ),
            channelId
        ).await() as SyncMediaIncomingResponse.FetchLocator

        return response.locator
    }

    /**
     * Unlike the fetch methods, this is keyed by timelineId. sequenceId and the nullable timeRange
     * are forwarded unchanged.
     */
    suspend fun setInitialState(
        timelineId: Int,
        playWhenReady: Boolean,
        loop: Boolean,
        position: SyncMediaTimelinePositionData,
        timeRange: ArrayList<Double>?,
        sequenceId: Int
    ): SeekState {
        val response = bridge.send(
            SyncMediaOutgoingRequest.SetInitialState(
                timelineId = timelineId,
                sequenceId = sequenceId,
                playWhenReady = playWhenReady,
                loop = loop,
                position = position,
                timeRange = timeRange
            ),
            channelId
        ).await() as SyncMediaIncomingResponse.SetInitialState

        // Only seekStateId and approximateElapsedTimeMs are copied from the reply into the
        // returned SeekState.
        return SeekState(seekStateId = response.seekStateId, approximateElapsedTimeMs = response.approximateElapsedTimeMs)
    }
}
