/*
 * Converts a stored playback settings row into MediaPlaybackSettings, copying volume, rate and
 * voice name unchanged while parsing the language tag and highlight hex into typed values.
 */
package com.telnetro.reader.main.controls.settings.model

import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity
import app.annotations.model.AnnotationColor
import java.util.Locale

object PlaybackSettingsMapper {

    fun map(input: MediaPlaybackSettingsEntity): MediaPlaybackSettings {
        // A null tag leaves the locale null.
        val locale = input.languageTag?.let { Locale.forLanguageTag(it) }
        // An unrecognised hex string falls back to yellow, the same default the data class uses.
        val highlight = AnnotationColor.fromHex(input.highlightColorHex) ?: AnnotationColor.YELLOW
        return MediaPlaybackSettings(
            volume = input.volume,
            playbackRate = input.playbackRate,
            highlightColor = highlight,
            locale = locale,
            voiceName = input.voiceName,
        )
    }
}
