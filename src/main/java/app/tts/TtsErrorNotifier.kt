/*
 * Reports a playback error through the synthesizer callbacks, naming the original active utterance
 * id and the system error code.
 */
package app.tts

import com.telnetro.readingsystem.base.TelnetroTtsSynthesizer

internal class TtsErrorNotifier(
    private val synthesizer: TelnetroTtsSynthesizer,
    private val utteranceId: String,
    private val errorCode: Int?,
) {
    fun notifyError() {
        // Nothing is reported when the id is not active or callbacks is null.
        if(synthesizer.isActiveUtteranceId(utteranceId)) {
            val originalActiveUtteranceId = synthesizer.originalActiveUtteranceId!!
            synthesizer.callbacks?.onUtteranceError(originalActiveUtteranceId, "Error while playing utterance id: $originalActiveUtteranceId. System error code: $errorCode")
        }
    }
}
