// Stand-in for the reading-system SDK (com.telnetro.nativebridge.message.randomaccessdatasource), written from the calls in app/zalnozo.
package com.telnetro.nativebridge.message.randomaccessdatasource

import com.telnetro.nativebridge.message.NativeBridgeMessage

sealed class RandomAccessDataSourceIncomingRequest : NativeBridgeMessage() {
    /** Bytes start until end (exclusive) of a registered data source. */
    data class Fetch(val sourceId: Int, val start: Long, val end: Long) : RandomAccessDataSourceIncomingRequest()
}

sealed class RandomAccessDataSourceOutgoingResponse : NativeBridgeMessage() {
    data class Fetch(val base64: String) : RandomAccessDataSourceOutgoingResponse()
}
