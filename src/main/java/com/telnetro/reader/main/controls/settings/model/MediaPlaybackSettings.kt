/*
 * Playback preferences with defaults of full volume, rate 1.0, yellow highlight, and no locale or
 * voice.
 */
package com.telnetro.reader.main.controls.settings.model

import app.annotations.model.AnnotationColor
import java.util.Locale

data class MediaPlaybackSettings(
    val volume: Double = 1.0,
    val playbackRate: Double = 1.0,
    val highlightColor: AnnotationColor = AnnotationColor.YELLOW,

    val locale: Locale? = null,
    val voiceName: String? = null,
)
