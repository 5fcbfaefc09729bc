// Stand-in for the reading-system SDK (com.telnetro.readingsystem.formatadapter.wpaudiobook), written from the app's calls.
package com.telnetro.readingsystem.formatadapter.wpaudiobook

/** Why an audio publication (a W3C audiobook manifest) could not be used; value is the error code. */
enum class AudioPublicationErrorType(val value: String) {
    INVALID_MANIFEST("invalidManifest"),
    INVALID_URL_IN_PUBLICATION_RESOURCE("invalidUrlInPublicationResource"),
    MISSING_READING_ORDER("missingReadingOrder"),
    RESOURCE_NOT_FOUND("resourceNotFound"),
}
