// Stand-in for the reading-system SDK: a data source whose size is not known, read whole.
package com.telnetro.readingsystem.base.internal

import com.telnetro.core.io.RandomAccessDataSource

/**
 * A source of size 0 does not know its size (a catalogue book streamed without a length): it is
 * read whole in one request, fetchChunk(0, Long.MAX_VALUE), and its ranges are then served from
 * those bytes. A source of known size is read as it is.
 */
internal fun RandomAccessDataSource.withKnownSize(): RandomAccessDataSource {
    if (size > 0) return this
    val bytes = fetchChunk(0, Long.MAX_VALUE)
    return object : RandomAccessDataSource {
        override fun fetchChunk(start: Long, end: Long): ByteArray {
            val from = start.coerceIn(0, bytes.size.toLong())
            return bytes.copyOfRange(from.toInt(), end.coerceIn(from, bytes.size.toLong()).toInt())
        }

        override fun getSize(): Long = bytes.size.toLong()
    }
}
