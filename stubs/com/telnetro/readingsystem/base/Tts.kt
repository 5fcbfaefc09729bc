// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import app.tts.TtsErrorNotifier
import java.util.Locale

/** A speech engine that sync-media timelines of kind CONTENT_BLOCK_TTS speak with. */
interface TtsSynthesizer {
    fun destroy()
}

/** A text to speak and its language (a BCP 47 tag), when known. */
data class TtsUtteranceText(val text: String, val language: String?)

/** The utterance about to be spoken: its id and the timeline segment it voices. */
data class TtsUtteranceData(val utteranceId: String, val segmentIndex: Int, val text: String)

/** Lets the app adjust the engine (voice, language) before each utterance, or skip one. */
interface TelnetroTtsSynthesizerConfigurationListener {
    fun onBeforeSpeak(tts: TextToSpeech, text: TtsUtteranceText, it: TtsUtteranceData)

    fun onShouldSkipUtterance(it: TtsUtteranceData): Boolean
}

/** What the synthesizer reports back to the player that drives it. */
internal interface TtsSynthesizerCallbacks {
    fun onUtteranceStart(utteranceId: String)
    fun onUtteranceDone(utteranceId: String)
    fun onUtteranceError(utteranceId: String, message: String)
}

/**
 * A synthesizer over Android's TextToSpeech. A long utterance is spoken in parts (ids
 * "ID#0", "ID#1", ...); originalActiveUtteranceId is the id the player gave.
 */
class TelnetroTtsSynthesizer(val textToSpeech: TextToSpeech) : TtsSynthesizer {
    internal var callbacks: TtsSynthesizerCallbacks? = null
    private var configurationListener: TelnetroTtsSynthesizerConfigurationListener? = null
    private var partCount = 0

    var originalActiveUtteranceId: String? = null
        private set

    init {
        textToSpeech.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {
                if (utteranceId.endsWith("#0") && isActiveUtteranceId(utteranceId)) callbacks?.onUtteranceStart(originalActiveUtteranceId!!)
            }

            override fun onDone(utteranceId: String) {
                if (utteranceId == "$originalActiveUtteranceId#${partCount - 1}") callbacks?.onUtteranceDone(originalActiveUtteranceId!!)
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String) {
                TtsErrorNotifier(this@TelnetroTtsSynthesizer, utteranceId, null).notifyError()
            }

            override fun onError(utteranceId: String, errorCode: Int) {
                TtsErrorNotifier(this@TelnetroTtsSynthesizer, utteranceId, errorCode).notifyError()
            }
        })
    }

    fun setTelnetroTtsSynthesizerConfigurationListener(listener: TelnetroTtsSynthesizerConfigurationListener?) {
        configurationListener = listener
    }

    /** Whether the id is a part of the utterance being spoken. */
    fun isActiveUtteranceId(utteranceId: String): Boolean =
        originalActiveUtteranceId != null && utteranceId.substringBeforeLast('#') == originalActiveUtteranceId

    /** Speaks one utterance; returns false when the listener asked to skip it. */
    internal fun speak(data: TtsUtteranceData, language: String?, rate: Double, volume: Double): Boolean {
        if (configurationListener?.onShouldSkipUtterance(data) == true) return false
        textToSpeech.stop()
        language?.let { textToSpeech.setLanguage(Locale.forLanguageTag(it)) }
        configurationListener?.onBeforeSpeak(textToSpeech, TtsUtteranceText(data.text, language), data)
        textToSpeech.setSpeechRate(rate.toFloat())
        originalActiveUtteranceId = data.utteranceId
        val maxLength = try { TextToSpeech.getMaxSpeechInputLength() } catch (e: Throwable) { 4000 }
        val parts = data.text.chunked(maxLength.coerceAtLeast(1))
        partCount = parts.size
        val params = Bundle().apply { putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume.toFloat()) }
        parts.forEachIndexed { index, part ->
            textToSpeech.speak(part, if (index == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD, params, "${data.utteranceId}#$index")
        }
        return true
    }

    internal fun stop() {
        originalActiveUtteranceId = null
        textToSpeech.stop()
    }

    override fun destroy() {
        stop()
        callbacks = null
        textToSpeech.shutdown()
    }
}

/** A text-to-speech timeline: speaks with the synthesizer, highlights in the annotation layer. */
data class TtsSyncMediaTimelineConfiguration(
    val ttsSynthesizer: TelnetroTtsSynthesizer,
    val annotationLayer: ReaderViewAnnotationLayer?,
)
