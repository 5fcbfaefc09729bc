/*
 * Holds the text-to-speech instance and the chosen voice for everything that shares this object;
 * both stay null until assigned.
 */
package app.reader.support

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice

/**
 * The read-aloud engine: the TextToSpeech instance once it is initialised, and the voice the
 * user chose for it.
 */
class TtsEngine(val context: Context) {
    var tts: TextToSpeech? = null
    var selectedVoice: Voice? = null
}
