// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base.internal.audio), written from the app's calls.
package com.telnetro.readingsystem.base.internal.audio

/** A length of media that is known (in ms), or not known yet. */
sealed class Duration {
    data class Time(val milliseconds: Int) : Duration()
    object UnknownOffset : Duration()
}
