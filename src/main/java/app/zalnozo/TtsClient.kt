/*
 * Holds TtsSynthesizer instances under integer ids and destroys all of them on close.
 */
package app.zalnozo

import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.readingsystem.base.TtsSynthesizer

internal class TtsClient: BridgeClient() {
    val channelId = NativeBridgeChannelId.TTS

    private var nextId: Int = 0
    private val synthesizers: MutableMap<Int, TtsSynthesizer> = mutableMapOf()

    /**
     * Clears the map but leaves nextId as it is, so ids handed out after close keep counting up.
     */
    override fun close() {
        synthesizers.values.forEach { it.destroy() }
        synthesizers.clear()
    }

    fun registerSynthesizer(ttsSynthesizer: TtsSynthesizer): Int {
        // Registering the same synthesizer twice throws IllegalArgumentException.
        require(!synthesizers.containsValue(ttsSynthesizer)) { "Synthesizer already added!" }

        val existing = synthesizers.entries.firstOrNull { it.value == ttsSynthesizer }
        if (existing != null) {
            return existing.key
        }

        // Ids start at 0 and rise by one each time, so the first registration gets 0 and the
        // second gets 1.
        val synthesizerId = nextId
        nextId += 1
        synthesizers[synthesizerId] = ttsSynthesizer
        return synthesizerId
    }
}
