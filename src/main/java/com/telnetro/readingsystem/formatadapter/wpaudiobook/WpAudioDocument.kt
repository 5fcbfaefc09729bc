/*
 * Data class implementing AudioDocument by pairing a content URL string and a spine index with a
 * LinkedResource.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import com.telnetro.readingsystem.audio.AudioDocument
import manifest.LinkedResource

public data class WpAudioDocument(
    public val contentUrl: String,
    public override val indexInSpine: Int,
    public val linkedResource: LinkedResource,
) : AudioDocument
