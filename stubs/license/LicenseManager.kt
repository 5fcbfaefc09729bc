// Stand-in for the reading-system SDK's licence manager (license.LicenseManager): no licence
// server can be reached here, so every key is refused.
package license

import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.listener.OnLicenseEventListener
import java.util.concurrent.CopyOnWriteArrayList

/** Holds the licence options set through TelnetroReaderFramework and the licence listeners. */
object LicenseManager {
    /** Validates licence API keys. The stand-in has no licence server to ask, so none is valid. */
    fun interface KeyValidator {
        fun isValid(key: String): Boolean
    }

    val keyValidator: KeyValidator = KeyValidator { false }

    var apiKey: String? = null
    var apiSecret: String? = null

    val licenseEventListeners: MutableList<OnLicenseEventListener> = CopyOnWriteArrayList()

    /**
     * Checks the licence for an engine operation. The stand-in refuses every licence, so the check
     * always fails and the listeners hear of the refusal.
     */
    fun checkLicense(): Boolean {
        val key = apiKey
        val valid = key != null && keyValidator.isValid(key)
        if (!valid) {
            val event = LicenseEngineEventData(
                valid = false,
                message = if (key == null) "No licence options are set." else "The licence was refused.",
            )
            licenseEventListeners.forEach { it.onLicenseEvent(event) }
        }
        return valid
    }
}
