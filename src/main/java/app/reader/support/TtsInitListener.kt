/*
 * Settles a Single with the TextToSpeech engine when its init status is SUCCESS, and with an error
 * naming the status otherwise.
 */
package app.reader.support

import android.speech.tts.TextToSpeech
import io.reactivex.rxjava3.core.SingleEmitter
import kotlin.jvm.internal.Ref

internal class TtsInitListener(
    private val callback: SingleEmitter<TextToSpeech>,
    private val resultHolder: Ref.ObjectRef<TextToSpeech?>
) : TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // The caller must place the engine in resultHolder before onInit reports success, or
            // this !! throws.
            val textToSpeech = resultHolder.element!!
            this.callback.onSuccess(textToSpeech)
        } else {
            this.callback.onError(Throwable("TextToSpeech initialization failed with status: $status"))
        }
    }
}
