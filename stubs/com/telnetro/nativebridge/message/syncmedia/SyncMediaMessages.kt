// Stand-in for the reading-system SDK (com.telnetro.nativebridge.message.syncmedia), written from the calls in app/zalnozo.
package com.telnetro.nativebridge.message.syncmedia

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

sealed class SyncMediaOutgoingRequest : NativeBridgeMessage() {
    data class FetchTimelineRange(val submoduleId: Int, val locator: Locator) : SyncMediaOutgoingRequest()
    data class FetchTimelinePosition(val submoduleId: Int, val location: WebClientLocation) : SyncMediaOutgoingRequest()
    data class FetchLocator(val submoduleId: Int, val timelinePositionData: SyncMediaTimelinePositionData) : SyncMediaOutgoingRequest()
    data class SetInitialState(
        val timelineId: Int,
        val sequenceId: Int,
        val playWhenReady: Boolean,
        val loop: Boolean,
        val position: SyncMediaTimelinePositionData,
        val timeRange: ArrayList<Double>?,
    ) : SyncMediaOutgoingRequest()
}

sealed class SyncMediaIncomingResponse : NativeBridgeMessage() {
    data class FetchTimelineRange(val timelineRangeData: SyncMediaTimelineRangeData) : SyncMediaIncomingResponse()
    data class FetchTimelinePosition(val timelinePositionData: SyncMediaTimelinePositionData) : SyncMediaIncomingResponse()
    data class FetchLocator(val locator: Locator) : SyncMediaIncomingResponse()
    data class SetInitialState(val seekStateId: Int, val approximateElapsedTimeMs: Double?) : SyncMediaIncomingResponse()
}
