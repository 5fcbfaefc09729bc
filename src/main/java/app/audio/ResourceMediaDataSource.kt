/*
 * Serves an audio resource to Android's MediaDataSource through a ResourceProvider. When the
 * resource supports byte ranges, each read fetches just the requested span. Otherwise the whole
 * resource is downloaded on the first read and every later read copies from that in-memory array.
 */
package app.audio

import android.media.MediaDataSource
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ByteRange

class ResourceMediaDataSource(
    private val resourceProvider: ResourceProvider,
    private val url: String,
) : MediaDataSource() {
    /**
     * The metadata is fetched once, at construction, and it decides both the read path and the
     * reported size.
     */
    private val metadata = resourceProvider.fetchMetadata(url)
    private var cachedBytes: ByteArray? = null
    override fun readAt(position: Long, buffer: ByteArray?, offset: Int, size: Int): Int {
        if (buffer == null) return -1
        val isRangeSupported = metadata.rangeSupported == true
        if (isRangeSupported) {
            // For position 100 and size 50 this requests bytes 100..149. The single stream read
            // may return fewer than size bytes, or -1 at end of stream.
            return resourceProvider
                .fetch(
                    url,
                    ResourceRequestOptions(
                        range = ByteRange(
                            start = position,
                            endInclusive = position + size - 1,
                        ),
                    )
                )
                .asInputStream()
                .use { it.read(buffer, offset, size) }
        } else {
            // The full body is fetched only on the first non-range read and then reused.
            var cachedBytes = this.cachedBytes
            if (cachedBytes == null) {
                cachedBytes = resourceProvider.fetch(url).asBytes()
                this.cachedBytes = cachedBytes
            }
            if (position >= cachedBytes.size) return -1
            // For a 1000-byte resource, position 990 and size 50 copy only 10 bytes and return 10.
            val availableLength = kotlin.math.min(size, cachedBytes.size - position.toInt())
            System.arraycopy(cachedBytes, position.toInt(), buffer, offset, availableLength)
            return availableLength
        }
    }
    /**
     * A size of -1 tells MediaDataSource that the length is unknown.
     */
    override fun getSize(): Long = metadata.size ?: -1L
    override fun close() {
    }
}
