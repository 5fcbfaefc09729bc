package zip.chunks

import com.telnetro.readingsystem.exception.TelnetroException
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import zip.header.CzaiPayload

/**
 * Output layout is the 4 ASCII bytes "CZAI", a version byte of 1, then the payload as JSON.
 */
internal class CzaiHeaderWriter(
  payload: CzaiPayload,
) {
    val encodedMetadata: ByteArray

    init {
        // Magic Number
        var header = byteArrayOf() + "CZAI".encodeToByteArray()

        // Version
        header += 1.toByte()

        // Data
        encodedMetadata = try {
            // Any serialization failure surfaces as a TelnetroException without the original
            // cause.
            header + jacksonObjectMapper().writeValueAsBytes(payload)
        } catch (e: Exception) {
            throw TelnetroException("Unexpected encoding error")
        }
    }
}
