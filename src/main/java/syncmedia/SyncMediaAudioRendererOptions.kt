/*
 * Holds settings for the audio renderer; each field has a default value.
 */
package syncmedia

public data class SyncMediaAudioRendererOptions(
    val alignedSegmentSeekThresholdMs: Int = 500,
    val audioElementPoolSize: Int = 10,
    val enableBlobUrls: Boolean? = null,
    val enableMediaStreaming: Boolean = false
)
