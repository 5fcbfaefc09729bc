package app.rx.bindings

import android.speech.tts.TextToSpeech
import com.telnetro.readingsystem.base.TelnetroTtsSynthesizerConfigurationListener
import com.telnetro.readingsystem.base.TtsUtteranceData
import app.reader.support.TtsSettings
import java.util.Locale
import N.f_2

/**
 * ctx must be a Function1 for accept and a TtsSettings for onBeforeSpeak. Any other type throws
 * ClassCastException.
 */
class TtsVoiceSelector(val ctx: Any): n2.d_2<Any?>,
    H0.b_2,
    TelnetroTtsSynthesizerConfigurationListener {

    override fun accept(p0: Any?) {
        return (ctx as Function1<Any?, Unit>)(p0)
    }

    override fun onBeforeSpeak(
        tts: TextToSpeech,
        text: f_2,
        it: TtsUtteranceData
    ) {
        // Nothing changes unless both a voice and a text language exist.
        val s = (ctx as TtsSettings).voice ?: return
        val languageContext = text.b ?: return
        val splitLangContext =
            languageContext.split('-').get(0)
        // Only the first subtag is compared, ignoring case, so "en-GB" matches a voice whose
        // language is "en".
        if(splitLangContext.lowercase(Locale.ROOT) == s.locale.language.lowercase(Locale.ROOT)) {
            tts.setLanguage(s.locale)
            tts.setVoice(s)
        }
    }

    override fun onShouldSkipUtterance(it: TtsUtteranceData): Boolean = false

    override fun get(): Any? {
        return ctx
    }
}
