// Stand-in for the reading-system SDK's native bridge (its app.bridge internals), written from the calls in app/zalnozo and app/search.
package app.bridge

import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.NativeBridgeMessage
import kotlinx.coroutines.Deferred

/** Sends messages to the web engine; the answer, if the message has one, completes the Deferred. */
interface BridgeChannel {
    fun send(message: NativeBridgeMessage, channelId: NativeBridgeChannelId): Deferred<NativeBridgeMessage>
}

/** The bridge end a client is attached to. */
interface BridgeInput : BridgeChannel
