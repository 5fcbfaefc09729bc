/*
 * Implements a Media3 DataSource that streams the resource named by the URI's audioResUrl query
 * parameter from a ResourceProvider. open fetches the metadata and computes how many bytes the
 * caller may read. It then opens a stream, as a range request when the resource supports it, or
 * otherwise as a full stream whose leading bytes are read and discarded. read caps each read
 * against that byte budget and counts the bytes delivered. close releases the stream and reports
 * transferEnded once per open. The calls follow BaseDataSource's open, read, close order and its
 * transfer events.
 */
package app.audio

import android.annotation.SuppressLint
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.DataSpec
import com.telnetro.core.io.RangeRequestNotSupportedException
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ResourceTemporarilyUnavailableException
import java.io.InputStream
import java.io.InterruptedIOException
import java.lang.Thread.currentThread
import kotlin.math.min
import com.telnetro.core.io.ByteRange
import com.telnetro.core.io.ResourceMetadata

@SuppressLint("UnsafeOptInUsageError")
internal class ZipAudioDataSource(private val zipResourceProvider: ResourceProvider) :
    BaseDataSource(false) {

    private var uri: Uri? = null
    private var inputStream: InputStream? = null
    private lateinit var resourceMetadata: ResourceMetadata
    /**
     * This flag records whether transferStarted ran, so close calls transferEnded at most once.
     */
    private var opened = false
    /**
     * This is the byte budget fixed in open, not a running count; read subtracts bytesRead from
     * it. LENGTH_UNSET means there is no limit.
     */
    private var bytesRemaining = 0L
    /**
     * Only bytes returned by read are counted here, not bytes discarded by skipBytes.
     */
    private var bytesRead = 0L

    override fun getUri(): Uri? {
        return uri
    }

    override fun open(dataSpec: DataSpec): Long {
        try {
            bytesRead = 0L
            bytesRemaining = 0L

            uri = dataSpec.uri

            // Without the parameter, open returns 0 with no stream. bytesRemaining stays 0, so
            // read reports end of input without touching the stream.
            val href = dataSpec.uri.getQueryParameter("audioResUrl") ?: return 0L

            transferInitializing(dataSpec)

            try {
                resourceMetadata = zipResourceProvider.fetchMetadata(href)
            } catch (e: Exception) {
                throw DataSourceException(
                    "Error fetching metadata for uri $uri",
                    e,
                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
                )
            }

            val totalSize = resourceMetadata.size ?: C.LENGTH_UNSET.toLong()

            // When the position equals the size, there is nothing left to read and no stream is
            // opened. bytesRemaining stays 0, so the first read returns end of input.
            val positionEqualsSize = dataSpec.position == totalSize
            if (positionEqualsSize) {
                opened = true

                transferStarted(dataSpec)

                return if (dataSpec.length != C.LENGTH_UNSET.toLong()) {
                    dataSpec.length
                } else {
                    0
                }
            }

            val resourceSizeUnknown = totalSize == C.LENGTH_UNSET.toLong()

            // This range check runs only when the size is known.
            if (!resourceSizeUnknown && dataSpec.position > totalSize) {
                throw DataSourceException(
                    PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE
                )
            }

            val rangeRequestSupported = resourceMetadata.rangeSupported == true

            // We need to skip bytes up to dataSpec.position if we can't request them directly from
            // the input stream and if offset isn't 0.
            val skipBytesOffset = if (rangeRequestSupported.not() && dataSpec.position != 0L) {
                dataSpec.position
            } else {
                0L
            }

            // For size 10000, position 4000 and an unset length, both branches give 6000. With
            // range support the calculation is 10000 - 4000, and without it the skip offset of
            // 4000 is subtracted instead.
            bytesRemaining = if (dataSpec.length != C.LENGTH_UNSET.toLong()) {
                dataSpec.length
            } else if (totalSize != C.LENGTH_UNSET.toLong()) {
                if (rangeRequestSupported) {
                    // Input stream.read will only read the requested number of bytes from
                    // dataSpec.position
                    totalSize - dataSpec.position
                } else {
                    // Input stream.read will read all bytes from the beginning, meaning we need to
                    // calculate the remaining bytes used to satisfy any open-ended range request.
                    totalSize - skipBytesOffset
                }
            } else {
                C.LENGTH_UNSET.toLong()
            }

            // Provider failures are mapped to playback error codes: unavailable becomes a
            // connection failure, an unsupported range becomes a bad HTTP status, and anything
            // else becomes unspecified.
            inputStream = try {
                zipResourceProvider
                    .fetch(
                        resourceHref = href,
                        options = createRequestOptions(
                                rangeRequested = rangeRequestSupported,
                                offset = dataSpec.position,
                                length = dataSpec.length
                            )
                    )
                    .asInputStream()
            } catch (err: ResourceTemporarilyUnavailableException) {
                throw DataSourceException(
                    "Error fetching input stream for uri $uri",
                    err,
                    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                )
            } catch (err: RangeRequestNotSupportedException) {
                throw DataSourceException(
                    "Error fetching input stream for uri $uri",
                    err,
                    PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                )
            } catch (e: Exception) {
                throw DataSourceException(
                    "Error fetching input stream for uri $uri",
                    e,
                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
                )
            }

            // The transfer is marked started before skipping, so the skipped bytes are reported
            // inside it. If skipping fails, a later close still ends the transfer.
            opened = true

            transferStarted(dataSpec)

            try {
                skipBytes(inputStream!!, skipBytesOffset)
            } catch (e: DataSourceException) {
                throw e
            } catch (e: Exception) {
                throw DataSourceException(
                    e,
                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
                )
            }

            return bytesRemaining
        } catch (e: Exception) {
            inputStream?.close()
            inputStream = null
            throw e
        }
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        var readLength = readLength
        // A zero-length request returns 0 without touching the stream, as the DataSource contract
        // requires.
        if (readLength == 0) {
            return 0
        } else {
            try {
                if (bytesRemaining != C.LENGTH_UNSET.toLong()) {
                    // This local shadows the field. With a budget of 6000 and 5900 bytes already
                    // read, a 4096-byte request is capped to 100.
                    val bytesRemaining = bytesRemaining - bytesRead
                    if (bytesRemaining == 0L) {
                        return C.RESULT_END_OF_INPUT
                    }

                    readLength = min(readLength.toLong(), bytesRemaining).toInt()
                }

                val readResult = inputStream!!.read(buffer, offset, readLength)
                if (readResult == -1) {
                    return C.RESULT_END_OF_INPUT
                } else {
                    bytesRead += readResult.toLong()

                    bytesTransferred(readResult)

                    return readResult
                }
            } catch (e: Exception) {
                // Every failure is rethrown wrapped with the unspecified IO code, including a
                // missing stream.
                throw DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
            }
        }
    }

    override fun close() {
        try {
            inputStream?.close()
        } catch (e: Exception) {
            throw DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        } finally {
            // The finally block clears the state and ends the transfer even if closing the stream
            // throws.
            inputStream = null
            uri = null

            if (opened) {
                opened = false

                transferEnded()
            }
        }
    }

    /**
     * Bytes are discarded in chunks of up to 4096, and the thread's interrupt flag is checked
     * after each read. End of stream before the offset is reached means the position lies past the
     * data, so an out-of-range error is raised.
     */
    private fun skipBytes(inputStream: InputStream, offset: Long) {
        var skippedBytes = 0L
        if (offset == skippedBytes) {
            return
        }

        val skipBuffer = ByteArray(4096)
        while (offset > skippedBytes) {
            val bytesToRead = min(
                offset - skippedBytes,
                skipBuffer.size.toLong(),
            ).toInt()

            val readResult = inputStream.read(skipBuffer, 0, bytesToRead)

            if (currentThread().isInterrupted) {
                throw DataSourceException(
                    InterruptedIOException(),
                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED
                )
            }

            if (readResult == -1) {
                throw DataSourceException(
                    PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE
                )
            }

            skippedBytes += readResult

            bytesTransferred(readResult)
        }
    }

    private fun createRequestOptions(
        rangeRequested: Boolean,
        offset: Long,
        length: Long,
    ) = if (rangeRequested && (offset != 0L || length != C.LENGTH_UNSET.toLong())) {
        ResourceRequestOptions(
            range = ByteRange(
                start = offset,
                endInclusive = if (length != C.LENGTH_UNSET.toLong()) offset + length - 1 else null
            )
        )
    } else {
        ResourceRequestOptions()
    }

}
