/*
 * Data class bundling a ResourceProvider, a hash signature string, a WpAudioPublicationEntryPoint
 * and ReadingSessionOptions into one value with structural equality.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.base.ReadingSessionOptions

public data class WpAudioPublicationLoadConfig(
    val resourceProvider: ResourceProvider,
    val hashSignature: String,
    val entryPoint: WpAudioPublicationEntryPoint,
    val readingSessionOptions: ReadingSessionOptions,
)
