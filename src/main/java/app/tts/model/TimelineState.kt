package app.tts.model

import com.telnetro.readingsystem.base.SyncMediaTimeline

/** The read-aloud timeline of the open publication; null while none has been created. */
data class TimelineState(val timeline: SyncMediaTimeline?)
