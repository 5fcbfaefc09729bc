/*
 * Subclasses send through bridgeInput, which must be set before bridge is read, or lateinit access
 * throws.
 */
package app.zalnozo

import app.bridge.BridgeChannel
import app.bridge.BridgeInput

internal abstract class BridgeClient {
    lateinit var bridgeInput: BridgeInput
    val bridge: BridgeChannel get() = bridgeInput

    fun bridgeChannel(): BridgeChannel = bridge

    open fun close() {
    }
}
