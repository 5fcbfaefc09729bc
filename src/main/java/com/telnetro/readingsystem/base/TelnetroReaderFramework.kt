package com.telnetro.readingsystem.base

import license.LicenseManager
import com.telnetro.readingsystem.exception.ConfigAlreadyInitializedException
import com.telnetro.readingsystem.listener.OnLicenseEventListener

/**
 * Utility object with configuration options
 */
object TelnetroReaderFramework {
    const val versionCode = 1808L
    const val versionName = "4.3.0-experimental.2025050801"

    /**
     * Property used to set the log level of the webview
     */
    var webViewLogLevel: WebViewLogLevel = WebViewLogLevel.ERROR

    /**
     * Property used to enable/disable diagnostics.
     *
     * default = false
     */
    var diagnosticsEnabled: Boolean = false

    /**
     * Property used to enable debug functionality in the framework
     *
     * default = false
     */
    var debugEnabled: Boolean = false


    /**
     * Set api key and secret used to authenticate the framework license.
     *
     * @param  licenseApiKey Reading system api key.
     * @param  licenseApiSecret Reading system api secret.
     */
    @Throws(ConfigAlreadyInitializedException::class)
    fun setLicenseOptions(licenseApiKey: String, licenseApiSecret: String) {
        // Blank and invalid-key checks run before the initialized check, so bad input throws
        // IllegalArgumentException even after options were set.
        with(LicenseManager) {
            if (licenseApiKey.isBlank()) {
                throw IllegalArgumentException("Api key cannot be blank.")
            }

            if (!keyValidator.isValid(licenseApiKey)) {
                throw IllegalArgumentException("Invalid License API Key")
            }

            if (licenseApiSecret.isBlank()) {
                throw IllegalArgumentException("Api secret cannot be blank.")
            }

            // Only apiKey marks the options as set: once it is non-null, any further valid call
            // throws ConfigAlreadyInitializedException.
            if (apiKey != null) {
                throw ConfigAlreadyInitializedException()
            }

            apiKey = licenseApiKey
            apiSecret = licenseApiSecret
        }
    }


    /**
     * Property used to enable the native resource provider.
     *
     * default = true
     */
    var useNativeResourceProvider: Boolean = true

    /**
     * Adds a listener for license events.
     */
    fun addOnLicenseEventListener(listener: OnLicenseEventListener) {
        // Listeners stay registered with LicenseManager until passed to
        // removeOnLicenseEventListener.
        LicenseManager.licenseEventListeners.add(listener)
    }

    /**
     * Removes a listener for license events.
     */
    fun removeOnLicenseEventListener(listener: OnLicenseEventListener) {
        LicenseManager.licenseEventListeners.remove(listener)
    }
}
