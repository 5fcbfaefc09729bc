// Stand-in for the reading-system SDK (its zip reader internals), written from the calls in zip/chunks.
package resources

/** A byte range of an archive, end exclusive. */
internal data class ChunkRange(val start: ULong, val end: ULong)
