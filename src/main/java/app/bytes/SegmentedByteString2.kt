/*
 * Represents one byte string spread over several arrays, answering reads, comparisons and hashing
 * by walking those arrays in order through directory without copying; utf8, toString, toByteArray
 * and toAsciiLowercase first join everything into one array. Every walk uses the same arithmetic:
 * a segment's logical start is the previous cumulative size (0 for the first), its length is its
 * cumulative size minus that start, and logical position p maps to array index p - start + stored
 * start position.
 */
package app.bytes

import arrays.ByteArrays
import checks.ByteChecks
import codec.ByteCodec

// A byte string whose bytes are split over several arrays. The first half of [directory]
// holds the cumulative segment sizes, the second half each segment's start position.
class SegmentedByteString2(
    @Transient @JvmField val segments: Array<ByteArray>,
    @Transient @JvmField val directory: IntArray,
) : ByteString(ByteString.EMPTY.data) {

    /**
     * The last cumulative size is the total: for sizes 3 and 5 starting at positions 0 and 2,
     * directory is [3, 8, 0, 2] and size is 8. An empty segments array makes this index -1 and
     * throws.
     */
    override val size
        get() = directory[segments.size - 1]

    /**
     * Allocates size bytes and fills them segment by segment, with resultOffset and segmentOffset
     * both advancing by each segment's length.
     */
    fun joinSegments(): ByteArray {
        val result = ByteArray(size)
        var segmentOffset = 0
        var resultOffset = 0
        for (s in segments.indices) {
            val segmentSize = directory[s] - segmentOffset
            val segmentPos = directory[segments.size + s]
            ByteArrays.copyInto(segments[s], resultOffset, segmentPos, result, segmentPos + segmentSize)
            resultOffset += segmentSize
            segmentOffset += segmentSize
        }
        return result
    }

    override fun toByteArray(): ByteArray = joinSegments()

    override fun utf8(): String {
        return ByteString(joinSegments()).utf8()
    }

    /**
     * With directory [3, 8, 0, 2], a pos of 4 in segment 1 gives start 3 and stored position 2, so
     * the byte comes from index 4 - 3 + 2 = 3 of the second array.
     */
    override fun getByte(pos: Int): Byte {
        ByteChecks.checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1L)
        val segment = ByteCodec.segment(this, pos)
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]
        return segments[segment][pos - segmentOffset + segmentPos]
    }

    /**
     * Appends the first offset bytes to buffer as new Segment objects built over the existing
     * arrays, one per segment touched. With sizes 3 and 5 and offset 5, it adds 3 bytes from
     * segment 0, then 2 from segment 1, and finally grows buffer.size by 5.
     */
    override fun writeTo(buffer: Buffer, offset: Int) {
        var segment = ByteCodec.segment(this, 0)
        var pos = 0
        while (pos < offset) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]
            val bytesToWriteFromSegment = minOf(offset, segmentOffset + segmentSize) - pos
            val pos2 = pos - segmentOffset + segmentPos
            val bytes = segments[segment]
            val segment2 = Segment(bytes, pos2,
                pos2 + bytesToWriteFromSegment, true)
            val head = buffer.head
            // An empty buffer gets a one-element circular list that points to itself; otherwise
            // the new segment is pushed after the tail, head.prev.
            if (head == null) {
                segment2.prev = segment2
                segment2.next = segment2.prev
                buffer.head = segment2.next
            } else {
                val tail = head.prev
                tail!!.push(segment2)
            }
            pos += bytesToWriteFromSegment
            segment++
        }
        buffer.size += offset
    }

    /**
     * Negative or out-of-range offsets on either side return false rather than throwing.
     */
    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        if (offset < 0 || offset > size - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }

        val endOffset = offset + byteCount
        var segment = ByteCodec.segment(this, offset)
        var pos = offset
        var otherPos = otherOffset

        while (pos < endOffset) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]
            // Clipped to the smaller of the requested end and this segment's end, so each pass
            // compares bytes from one segment only.
            val bytesToRead = minOf(endOffset, segmentOffset + segmentSize) - pos

            if (!ByteChecks.arrayRangeEquals(
                    segments[segment],
                    pos - segmentOffset + segmentPos,
                    otherPos,
                    other,
                    bytesToRead
                )
            ) {
                return false
            }

            otherPos += bytesToRead
            pos += bytesToRead
            segment++
        }

        return true
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other is ByteString && other.size == size &&
            startsWith(other, size)
        ) {
            return true
        }
        return false
    }

    // Compares the first [otherOffset] bytes of this string with those of [other].
    override fun startsWith(other: ByteString, otherOffset: Int): Boolean {
        // A prefix longer than this string can never match.
        if (size - otherOffset < 0) return false

        var segment = ByteCodec.segment(this, 0)
        var pos = 0
        var otherPos = 0

        while (pos < otherOffset) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]
            val bytesToRead = minOf(otherOffset, segmentOffset + segmentSize) - pos

            // Each chunk is handed to other's rangeEquals, pairing otherPos with this segment's
            // translated index.
            if (!other.rangeEquals(
                otherPos,
                segments[segment],
                pos - segmentOffset + segmentPos,
                bytesToRead
            )) {
                return false
            }

            otherPos += bytesToRead
            pos += bytesToRead
            segment++
        }

        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
        // string whose hash is 0 is recomputed on every call.
        var result = hashCode
        if (result != 0) return result

        result = 1
        var segmentOffset = 0
        for (i in segments.indices) {
            val segmentPos = directory[segments.size + i]
            val nextSegmentOffset = directory[i]
            val segment = segments[i]

            // end is the stored start position plus this segment's length, so only the live slice
            // of each array feeds the running 31 * result + byte sum.
            val end = segmentPos + nextSegmentOffset - segmentOffset
            for (j in segmentPos..<end) {
                result = (31 * result + segment[j])
            }
            segmentOffset = nextSegmentOffset
        }
        hashCode = result
        return result
    }

    override fun toAsciiLowercase(): ByteString {
        return ByteString(joinSegments()).toAsciiLowercase()
    }

    override fun toString(): String = ByteString(joinSegments()).toString()
}
