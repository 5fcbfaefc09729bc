// Stand-in for the reading-system SDK (its zip reader internals), written from the calls in zip/chunks.
package zip.header

/** The JSON payload of a CZAI header: the archive's directory checksum and its data chunks. */
internal data class CzaiPayload(
    val checksum: String,
    val chunks: List<Chunk>,
) {
    data class Chunk(val index: Int, val offset: Long, val size: Long)
}
