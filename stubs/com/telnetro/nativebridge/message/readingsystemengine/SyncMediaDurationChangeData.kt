// Stand-in for the reading-system SDK (com.telnetro.nativebridge.message.readingsystemengine), written from the calls in app/audio.
package com.telnetro.nativebridge.message.readingsystemengine

/** A segment whose duration became known, and the timeline time it starts at (ms). */
data class SyncMediaDurationChangeData(val segment: Int, val timelineTime: Int)
