package app.reader.state

import com.telnetro.readingsystem.base.Locator

/** A reading position change: the position, when known, and the progress through the publication. */
data class PositionUpdate(val locator: Locator?, val progress: Double)
