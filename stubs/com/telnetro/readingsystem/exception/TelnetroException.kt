// Stand-in for the reading-system SDK (com.telnetro.readingsystem.exception), written from the app's calls.
package com.telnetro.readingsystem.exception

/**
 * Base of the SDK's exceptions. code is the machine-readable error code, domain the part of the
 * SDK that raised it, userInfo any extra values.
 */
open class TelnetroException @JvmOverloads constructor(
    message: String? = null,
    val code: String? = null,
    val domain: String? = null,
    val userInfo: Map<String, Any?>? = null,
    cause: Throwable? = null,
) : Exception(message, cause)

class ConfigAlreadyInitializedException : TelnetroException("The license options are already set.", "CONFIG_ALREADY_INITIALIZED")

class DataFetchFailureException : TelnetroException("Failed to fetch data from the data source.", "DATA_FETCH_FAILURE")

class DecryptionFailException : TelnetroException("Failed to decrypt the resource.", "DECRYPTION_FAIL")

class ViewAnnotationLayerDestroyedException : TelnetroException("The annotation layer has been destroyed.", "VIEW_ANNOTATION_LAYER_DESTROYED")

/** The throwable itself when it is a TelnetroException, else one that wraps it. */
fun Throwable.toTelnetroException(): TelnetroException =
    this as? TelnetroException ?: TelnetroException(message ?: javaClass.name, cause = this)
