// Stand-in for the reading-system SDK (its zip reader internals), written from the calls in zip/chunks.
package zip.chunks

/** Code page 437, the default charset of zip file names: the character of each byte value. */
internal object Cp437 {
    private const val HIGH_HALF =
        "ÇüéâäàåçêëèïîìÄÅÉæÆôöòûùÿÖÜ¢£¥₧ƒáíóúñÑªº¿⌐¬½¼¡«»" +
            "░▒▓│┤╡╢╖╕╣║╗╝╜╛┐└┴┬├─┼╞╟╚╔╩╦╠═╬╧╨╤╥╙╘╒╓╫╪┘┌█▄▌▐▀" +
            "αßΓπΣσµτΦΘΩδ∞φε∩≡±≥≤⌠⌡÷≈°∙·√ⁿ²■\u00a0"

    val codePoints: CharArray = CharArray(256) { if (it < 128) it.toChar() else HIGH_HALF[it - 128] }
}

/** The errors the zip resource provider reports; value is the code put on the exception. */
enum class ZipErrorCode(val value: String) {
    INVALID_CENTRAL_DIRECTORY_FILE_HEADER_SIGNATURE("invalidCentralDirectoryFileHeaderSignature"),
    INVALID_END_OF_CENTRAL_DIRECTORY_SIGNATURE("invalidEndOfCentralDirectorySignature"),
    INVALID_LOCAL_FILE_HEADER_SIGNATURE("invalidLocalFileHeaderSignature"),
    UNSUPPORTED_COMPRESSION_METHOD("unsupportedCompressionMethod"),
    ENTRY_NOT_FOUND("entryNotFound"),
}

/** Where the central directory of an archive lies, as its end record gives it. */
internal class ResourceSource(
    val entryCount: ULong,
    val centralDirectoryOffset: ULong,
    val centralDirectorySize: ULong,
) {
    /** Where the entries' data ends: the start of the central directory. */
    val endOffset: ULong
        get() = centralDirectoryOffset
}

/** Byte ranges of the archive already read, with their bytes. */
internal class ChunkCacheIndex(val items: List<ChunkCacheItem>)
