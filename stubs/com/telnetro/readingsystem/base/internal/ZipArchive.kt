// Stand-in for the reading-system SDK: reads a zip archive (an EPUB) from a RandomAccessDataSource.
package com.telnetro.readingsystem.base.internal

import app.zipresource.ZipResourceException
import com.telnetro.core.io.RandomAccessDataSource
import java.io.ByteArrayOutputStream
import java.util.zip.Inflater
import util.sha1
import zip.chunks.ZipCentralDirectoryEntry
import zip.chunks.ZipErrorCode
import zip.io.ByteReader

/**
 * The entries of a zip archive read through its central directory, with the SDK's own
 * central-directory parser. Entry data is read from the source on demand.
 */
internal class ZipArchive(private val source: RandomAccessDataSource) {
    private val entries = LinkedHashMap<String, ZipCentralDirectoryEntry>()

    /** Lowercase hex SHA-1 of the central directory: a signature of the archive's layout. */
    val checksum: String

    init {
        val size = source.size
        val tailLength = minOf(size, 22L + 0xffffL + 20L)
        val tail = source.fetchChunk(size - tailLength, size).toUByteArray()
        val tailReader = ByteReader(tail)
        var eocd = tail.size - 22
        while (eocd >= 0 && tailReader.getInt(eocd) != EOCD_SIGNATURE) eocd--
        if (eocd < 0) throw ZipResourceException(ZipErrorCode.INVALID_END_OF_CENTRAL_DIRECTORY_SIGNATURE, "Not a zip archive")
        var count = tailReader.getShort(eocd + 10).toLong()
        var directorySize = tailReader.getInt(eocd + 12).toLong() and 0xffffffffL
        var directoryOffset = tailReader.getInt(eocd + 16).toLong() and 0xffffffffL
        // ZIP64: the end record's locator sits right before the end record.
        if ((count == 0xffffL || directoryOffset == 0xffffffffL) && eocd >= 20 && tailReader.getInt(eocd - 20) == ZIP64_LOCATOR_SIGNATURE) {
            val recordOffset = tailReader.getLong(eocd - 20 + 8)
            val record = ByteReader(source.fetchChunk(recordOffset, recordOffset + 56).toUByteArray())
            count = record.getLong(32)
            directorySize = record.getLong(40)
            directoryOffset = record.getLong(48)
        }
        val directory = source.fetchChunk(directoryOffset, directoryOffset + directorySize).toUByteArray()
        checksum = directory.toByteArray().sha1().joinToString("") { "%02x".format(it) }
        var offset = 0
        for (i in 0 until count) {
            val end = minOf(directory.size, offset + 46 + 3 * 0xffff)
            val entry = ZipCentralDirectoryEntry(directory.sliceArray(offset until end))
            entries[entry.fileName] = entry
            offset += entry.recordLength
        }
    }

    val names: Set<String>
        get() = entries.keys

    fun contains(name: String): Boolean = entries.containsKey(name)

    fun uncompressedSize(name: String): Long? = entries[name]?.uncompressedSize

    /** The bytes of an entry, or null when the archive has none of that name. */
    fun read(name: String): ByteArray? {
        val entry = entries[name] ?: return null
        val headerOffset = entry.localHeaderOffset.toLong()
        val header = ByteReader(source.fetchChunk(headerOffset, headerOffset + 30).toUByteArray())
        if (header.getInt(0) != LOCAL_HEADER_SIGNATURE) {
            throw ZipResourceException(ZipErrorCode.INVALID_LOCAL_FILE_HEADER_SIGNATURE, name)
        }
        val dataOffset = headerOffset + 30 + header.getShort(26) + header.getShort(28)
        val data = if (entry.compressedSize == 0L) ByteArray(0) else source.fetchChunk(dataOffset, dataOffset + entry.compressedSize)
        return when (entry.compressionMethod) {
            0 -> data
            8 -> inflate(data, entry.uncompressedSize)
            else -> throw ZipResourceException(ZipErrorCode.UNSUPPORTED_COMPRESSION_METHOD, name)
        }
    }

    private fun inflate(data: ByteArray, expected: Long): ByteArray {
        val inflater = Inflater(true)
        try {
            inflater.setInput(data)
            val out = ByteArrayOutputStream(expected.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt())
            val buffer = ByteArray(16 * 1024)
            while (!inflater.finished()) {
                val read = inflater.inflate(buffer)
                if (read == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
                out.write(buffer, 0, read)
            }
            return out.toByteArray()
        } finally {
            inflater.end()
        }
    }

    private companion object {
        const val EOCD_SIGNATURE = 0x06054b50
        const val ZIP64_LOCATOR_SIGNATURE = 0x07064b50
        const val LOCAL_HEADER_SIGNATURE = 0x04034b50
    }
}
