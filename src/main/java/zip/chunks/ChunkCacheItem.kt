/*
 * Pairs a chunk range with the unsigned bytes cached for it.
 */
package zip.chunks

import resources.ChunkRange

internal data class ChunkCacheItem(
  val range: ChunkRange,
  val data: UByteArray,
)
