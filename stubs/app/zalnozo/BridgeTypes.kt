// Stand-in for the reading-system SDK (values of its bridge clients), written from the calls in app/zalnozo.
package app.zalnozo

import android.util.Base64
import com.telnetro.nativebridge.message.zalnozo.ZalnoZoIncomingResponse
import java.io.ByteArrayOutputStream

/** A publication as the engine knows it. */
data class PublicationId(val value: String)

/** A position (content-position timeline entry) of the engine. */
data class PositionId(val value: Int)

/** An instance of a content block in the engine. */
data class ContentBlockInstanceId(val value: Int)

/** A key and value of the engine's storage. */
data class StorageItem(val key: String, val value: String?)

/** Events of a timeline the engine builds for a publication. */
fun interface OnTimelineEventListener {
    fun onTimelineEvent(timelineId: Int, event: String)
}

/** Writes the first chunk of a resource stream into the buffer. */
internal fun readFirstChunk(buffer: ByteArrayOutputStream, start: ZalnoZoIncomingResponse.ResourceStreamStart) {
    buffer.write(Base64.decode(start.base64, Base64.NO_WRAP))
}

/** Writes a further chunk of a resource stream into the buffer. */
internal fun readNextChunk(next: ZalnoZoIncomingResponse.ResourceStreamNext, buffer: ByteArrayOutputStream) {
    buffer.write(Base64.decode(next.base64, Base64.NO_WRAP))
}
