/*
 * Display-ready playback settings: volume and rate preformatted as percentage strings, plus the
 * selected voice's index.
 */
package com.telnetro.reader.main.controls.settings.model

data class PlaybackSettingsViewState(
    val volumePercentageString: String,
    val playbackRatePercentageString: String,
    val localeString: String?,
    val chosenVoiceIndex: Int,
    val highlightColorHex: String?,
)
