// Stand-in for the reading-system SDK (its zip reader internals), written from the calls in zip/chunks.
package zip.io

/** Reads little-endian numbers from a byte array, as the zip format stores them. */
internal class ByteReader(private val bytes: UByteArray) {
    /** An unsigned 16-bit value. */
    fun getShort(offset: Int): Int = bytes[offset].toInt() or (bytes[offset + 1].toInt() shl 8)

    fun getInt(offset: Int): Int = getShort(offset) or (getShort(offset + 2) shl 16)

    fun getLong(offset: Int): Long = (getInt(offset).toLong() and 0xffffffffL) or (getInt(offset + 4).toLong() shl 32)
}
