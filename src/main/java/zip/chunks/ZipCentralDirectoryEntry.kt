package zip.chunks

import app.zipresource.ZipResourceException
import zip.io.ByteReader

/**
 * Central directory file header:
 * signature          4 bytes  0..3    0x02014b50
 * flags              2 bytes  8..9    general purpose bit flag
 * compression        2 bytes  10..11  compression method
 * crc-32             4 bytes  16..19  CRC-32 of uncompressed data
 * compressedSize     4 bytes  20..23  compressed size (or 0xffffffff for ZIP64)
 * uncompressedSize   4 bytes  24..27  uncompressed size (or 0xffffffff for ZIP64)
 * fileNameLen        2 bytes  28..29  file name length (n)
 * extraFieldLen      2 bytes  30..31  extra field length (m)
 * fileCommentLen     2 bytes  32..33  file comment length (k)
 * localHeaderOffset  4 bytes  42..45  offset of the local file header
 * fileName           n bytes  46..
 * extraField         m bytes  46+n..
 * fileComment        k bytes  46+n+m..
 */
internal class ZipCentralDirectoryEntry {
    /**
     * Total bytes of this record, the 46-byte fixed part plus name, extra field and comment, so
     * the next record starts right after it.
     */
    val recordLength: Int
    val compressionMethod: Int
    var compressedSize: Long
    var uncompressedSize: Long
    val fileName: String
    var localHeaderOffset: ULong
    var dataOffsetInChunk = 0uL
    var chunkIndex = -1
    var chunkCount = 0
    var chunkSize = 0uL

    /**
     * Parses one record from the start of bytes, ignoring any trailing bytes; throws if fewer than
     * 46 bytes or the declared lengths exceed the input.
     */
    constructor(bytes: UByteArray) {
        if (bytes.size < 46) {
            throw ZipResourceException(ZipErrorCode.INVALID_CENTRAL_DIRECTORY_FILE_HEADER_SIGNATURE, null)
        }
        val header = ByteReader(bytes)
        // 0x02014b50 is the ZIP central directory file header signature.
        if (header.getInt(0) != 0x2014b50) {
            throw ZipResourceException(ZipErrorCode.INVALID_CENTRAL_DIRECTORY_FILE_HEADER_SIGNATURE, null)
        }

        val flags = header.getShort(8)
        val bit11 = (flags.toInt() and 0x800) != 0
        compressionMethod = header.getShort(10)
        // CRC-32, read but not used
        header.getInt(16)
        // Sizes and the offset are unsigned 32-bit fields; converting through UInt keeps values
        // above 2 GiB positive, so 0xffffffff becomes 4294967295.
        compressedSize = header.getInt(20).toUInt().toLong()
        uncompressedSize = header.getInt(24).toUInt().toLong()

        val fileNameLength = header.getShort(28).toULong().toInt()
        val extraFieldLength = header.getShort(30).toULong().toInt()
        val fileCommentLength = header.getShort(32).toULong().toInt()
        val fileNameEndIndex = 46 + fileNameLength
        recordLength = 46 + fileNameLength + extraFieldLength + fileCommentLength
        // Rejects a record whose name, extra field or comment would run past the given bytes.
        if (recordLength > bytes.size) {
            throw ZipResourceException(ZipErrorCode.INVALID_CENTRAL_DIRECTORY_FILE_HEADER_SIGNATURE, null)
        }

        localHeaderOffset = header.getInt(42).toUInt().toULong()

        val fileNameBytes = bytes.sliceArray(46 until fileNameEndIndex)

        // Bit 11 marks a UTF-8 file name, otherwise it is CP437
        fileName = when {
            bit11 -> String(fileNameBytes.toByteArray(), Charsets.UTF_8)
            else -> fileNameBytes.map { Cp437.codePoints[it.toInt()].toChar() }.joinToString("")
        }

        var remainingExtra = extraFieldLength
        var startOffset = fileNameEndIndex
        // The extra field is a sequence of blocks, each a 2-byte id, a 2-byte data length, then
        // the data; fewer than 4 remaining bytes cannot hold a block header.
        while (remainingExtra >= 4) {
            val headerId = header.getShort(startOffset)
            val headerLength = header.getShort(startOffset + 2)
            val dataLength = headerLength.toUShort().toInt()
            // A block claiming more data than remains stops parsing, and the values read so far
            // are kept.
            if (dataLength + 4 > remainingExtra) {
                break
            }

            when (headerId.toInt()) {
                // Zip64 extended information
                0x0001 -> {
                    var fieldOffset = startOffset + 4
                    val fieldEndIndex = fieldOffset + dataLength
                    // Read in the order uncompressed size, compressed size, local header offset,
                    // each only if its 32-bit field is 0xffffffff and the block still holds 8 more bytes.
                    if (uncompressedSize == 0xffffffffL && fieldOffset + 8 <= fieldEndIndex) {
                        uncompressedSize = header.getLong(fieldOffset).toLong()
                        fieldOffset += 8
                    }
                    if (compressedSize == 0xffffffffL && fieldOffset + 8 <= fieldEndIndex) {
                        compressedSize = header.getLong(fieldOffset).toLong()
                        fieldOffset += 8
                    }
                    if (localHeaderOffset == 0xffffffffuL && fieldOffset + 8 <= fieldEndIndex) {
                        localHeaderOffset = header.getLong(fieldOffset).toULong()
                    }
                }
            }

            // Moves past the block's data and its 4-byte header.
            startOffset += headerLength.toUShort().toInt() + 4
            remainingExtra -= headerLength.toUShort().toInt() + 4
        }
    }
}
