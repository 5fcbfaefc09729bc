package com.telnetro.readingsystem.formatadapter.wpaudiobook

import android.net.Uri
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.AudioPublication
import com.telnetro.readingsystem.audio.AudioTimeline

/**
 * An audio publication loaded from a manifest. spine lists its audio documents in reading order.
 */
public interface WpAudioPublication : AudioPublication {
    public val backingResourceProvider: ResourceProvider
    public val manifest: WpManifest
    public val spine: List<WpAudioDocument>
    public val navigationResourceUrl: Uri
    public val coverImageUrl: String
    public val profiles: List<String>

    /**
     * Builds a timeline from the given spine documents. The outcome, including failure, is
     * reported through TelnetroResult.
     */
    public suspend fun createAudioTimeline(audioDocuments: List<WpAudioDocument>): TelnetroResult<AudioTimeline>
}
