/*
 * Reads a source's duration through MediaMetadataRetriever, using a new retriever for each call.
 */
package app.tts

import android.media.MediaMetadataRetriever

/** Looks up what audio sources do not state themselves. */
class AudioSourceLoader {
    val downloader = DurationReader()

    /** Reads the duration from an audio source's metadata. */
    class DurationReader {
        /** The duration in ms, or 0 when the source does not tell it. */
        fun fetchDuration(sourceUrl: String): Long {
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(sourceUrl, emptyMap())
                // A missing or non-numeric duration gives 0. A source that cannot be opened still
                // throws from setDataSource.
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } finally {
                // The retriever is released even when setDataSource throws.
                retriever.release()
            }
        }
    }
}
