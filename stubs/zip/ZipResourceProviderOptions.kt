// Stand-in for the reading-system SDK (its zip reader internals), written from the calls in zip/chunks.
package zip

/** Chunk sizes of the zip resource provider: small entries share chunks up to preferredChunkSize. */
internal data class ZipResourceProviderOptions(
    val preferredChunkSize: Long = 256L * 1024L,
    val maxChunkSize: ULong = 1024uL * 1024uL,
)
