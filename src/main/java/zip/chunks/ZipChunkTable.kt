/*
 * Parses raw central directory bytes into entries, orders them by local header offset, and groups
 * their byte spans into data chunks. Each span runs from an entry's local header to the next
 * entry's header, or to source.endOffset for the last one. An entry at or past the start of a
 * single cached range is placed in that cached chunk. Otherwise it is appended to the open chunk
 * while that stays under preferredChunkSize, or starts new chunks cut at maxChunkSize. Each entry
 * records its first chunk index, its offset within that chunk and its chunk count; checksum is the
 * hex SHA-1 of the directory bytes.
 */
package zip.chunks

import app.zipresource.ZipResourceException
import util.sha1
import zip.ZipResourceProviderOptions

internal class ZipChunkTable(
  private val options: ZipResourceProviderOptions,
  private val chunkData: UByteArray,
  private val source: ResourceSource,
  chunkCacheIndex: ChunkCacheIndex,
) {
    private var nextOffset = 0
    val chunks = ArrayList<ZipCentralDirectoryEntry>()
    val dataChunks = ArrayList<ZipDataChunkConfiguration>()
    private val chunksByName = mutableMapOf<String, ZipCentralDirectoryEntry>()
    val checksum = chunkData.toByteArray().sha1().joinToString("") { "%02x".format(it) }
    private var firstChunkDone = false
    private var nextChunkIndex = 0

    data class ZipDataChunkConfiguration(
      val index: Int,
      val offset: ULong,
      var size: Long,
    )

    init {
        for (index in 0 until source.entryCount.toInt()) {
            // Each entry is parsed from the next unread byte, and recordLength steps over its
            // name, extra field and comment; name, extra and comment lengths of 10, 0 and 0
            // advance nextOffset by 56.
            val entry = ZipCentralDirectoryEntry(chunkData.sliceArray(nextOffset until chunkData.size))
            if (entry.localHeaderOffset > source.endOffset) {
                throw ZipResourceException(ZipErrorCode.INVALID_CENTRAL_DIRECTORY_FILE_HEADER_SIGNATURE, null)
            }
            chunks.add(entry)
            chunksByName[entry.fileName] = entry
            nextOffset += entry.recordLength
        }

        if (chunks.size > 1) {
            chunks.sortWith(compareBy { it.localHeaderOffset })
        }

        val cacheItems = chunkCacheIndex.items
        /**
         * Only an index holding exactly one item supplies a first chunk; with zero or several
         * items, firstChunk is null.
         */
        val firstChunk = if (cacheItems.size == 1) cacheItems[0] else null

        var cachedDataChunk: ZipDataChunkConfiguration? = null

        for (index in chunks.indices) {
            val chunk = chunks[index]
            val nextChunk = chunks.getOrNull(index + 1)
            val nextChunkOffset = nextChunk?.localHeaderOffset ?: source.endOffset
            // Sorting keeps this subtraction non-negative, and the check above bounds the last
            // entry; offsets of 100 and 350 give a 250-byte span.
            val chunkDataSize = nextChunkOffset - chunk.localHeaderOffset
            chunk.chunkSize = chunkDataSize

            if (firstChunk?.range?.let { chunk.localHeaderOffset >= it.start } == true) {
                if (!firstChunkDone) {
                    firstChunkDone = true

                    val cacheItem = firstChunk.range
                    cachedDataChunk = ZipDataChunkConfiguration(index = nextChunkIndex++, offset = cacheItem.start, size = (cacheItem.end - cacheItem.start).toLong())
                    dataChunks.add(cachedDataChunk)
                } else {
                    cachedDataChunk = dataChunks.last()
                }

                chunk.chunkIndex = cachedDataChunk.index
                chunk.dataOffsetInChunk = chunk.localHeaderOffset - cachedDataChunk.offset
                chunk.chunkCount = 1
            } else if (cachedDataChunk != null && (cachedDataChunk.size + chunkDataSize.toLong()) < options.preferredChunkSize) {
                chunk.chunkIndex = cachedDataChunk.index
                chunk.dataOffsetInChunk = cachedDataChunk.size.toULong()
                chunk.chunkCount = 1
                cachedDataChunk.size += chunkDataSize.toLong()
            } else {
                var chunkOffset = chunk.localHeaderOffset
                chunk.chunkIndex = nextChunkIndex
                chunk.dataOffsetInChunk = 0uL
                var size = chunkDataSize
                while (size > 0uL) {
                    // Example: a 25-byte span with maxChunkSize 10 yields chunks of 10, 10 and 5,
                    // and chunkCount rises from 0 to 3.
                    val nextSize = size.takeUnless { it > options.maxChunkSize } ?: options.maxChunkSize
                    val newChunk = ZipDataChunkConfiguration(index = nextChunkIndex++, offset = chunkOffset, size = nextSize.toLong())
                    dataChunks.add(newChunk)
                    chunk.chunkCount++
                    chunkOffset += nextSize
                    size -= nextSize
                    cachedDataChunk = newChunk
                }
            }

            // A full data chunk takes no further entries
            cachedDataChunk = cachedDataChunk?.takeUnless { it.size >= options.preferredChunkSize }
        }

        /**
         * When no entry was placed in a cached item, each cached range still gets its own chunk,
         * added in order of start offset.
         */
        if (!firstChunkDone) {
            for (item in cacheItems.sortedBy { it.range.start }) {
                val cacheChunk = ZipDataChunkConfiguration(index = nextChunkIndex++, offset = item.range.start, size = (item.range.end - item.range.start).toLong())
                dataChunks.add(cacheChunk)
            }
        }
    }
}
