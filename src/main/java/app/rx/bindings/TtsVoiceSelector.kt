/*
 * Serves two callback roles from one stored object. As an RxJava Consumer, it passes each item to
 * ctx called as a one-argument function, which is how the subscribeBy helpers wrap onNext,
 * onSuccess and onError. As a synthesizer listener, before speaking it switches the TextToSpeech
 * to the engine's selected voice, but only when the utterance language matches that voice.
 */
package app.rx.bindings

import android.speech.tts.TextToSpeech
import com.telnetro.readingsystem.base.TelnetroTtsSynthesizerConfigurationListener
import com.telnetro.readingsystem.base.TtsUtteranceData
import com.telnetro.readingsystem.base.TtsUtteranceText
import app.reader.support.TtsEngine
import io.reactivex.rxjava3.functions.Consumer
import java.util.Locale

/**
 * ctx must be a Function1 for accept and a TtsEngine for onBeforeSpeak. Any other type throws
 * ClassCastException.
 */
class TtsVoiceSelector(val ctx: Any): Consumer<Any>,
    TelnetroTtsSynthesizerConfigurationListener {

    @Suppress("UNCHECKED_CAST")
    override fun accept(p0: Any) {
        return (ctx as Function1<Any?, Unit>)(p0)
    }

    override fun onBeforeSpeak(
        tts: TextToSpeech,
        text: TtsUtteranceText,
        it: TtsUtteranceData
    ) {
        // With no selected voice or no utterance language, the engine's current voice stays
        // unchanged.
        val s = (ctx as TtsEngine).selectedVoice ?: return
        val languageContext = text.language ?: return
        // Keeps only the primary subtag, so "en-US" compares as "en".
        val splitLangContext =
            languageContext.split('-').get(0)
        if(splitLangContext.lowercase(Locale.ROOT) == s.locale.language.lowercase(Locale.ROOT)) {
            tts.setLanguage(s.locale)
            tts.setVoice(s)
        }
    }

    override fun onShouldSkipUtterance(it: TtsUtteranceData): Boolean = false
}
