package app.tts.model

/** One choice of a read-aloud option dialog: the label shown and the value it sets. */
data class PlaybackOption(val label: String, val value: Double)
