// Stand-in for the reading-system SDK (com.telnetro.nativebridge.message.common), written from the calls in app/zalnozo.
package com.telnetro.nativebridge.message.common

/** A location as the web engine takes it. */
sealed class WebClientLocation {
    data class Locator(val locator: com.telnetro.readingsystem.base.Locator) : WebClientLocation()

    /** A location the engine already holds, by its id. */
    data class LocationId(val id: Int) : WebClientLocation()
}
