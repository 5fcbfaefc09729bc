// Stand-in for the reading-system SDK: its reader of the URL fragments that point into an audio resource (app/audiobook/publication/TocBuilder).
package E4

/** Where a fragment points: index is the start of its temporal media fragment, in ms. */
data class FragmentPosition(val index: Int)

object ByteCodec {
    /**
     * Reads the temporal part of a media fragment ("t=90", "t=npt:1:30.5,120", "t=,60" starts at
     * 0). Null for no fragment, a fragment without t=, or a start that is not a clock time.
     */
    fun parseFragment(fragment: String?): FragmentPosition? {
        val time = fragment?.split('&')?.firstOrNull { it.startsWith("t=") }?.removePrefix("t=") ?: return null
        val start = time.removePrefix("npt:").substringBefore(',').ifEmpty { "0" }
        val parts = start.split(':')
        if (parts.size > 3) return null
        var seconds = 0.0
        for (part in parts) {
            seconds = seconds * 60 + (part.toDoubleOrNull()?.takeIf { it >= 0 } ?: return null)
        }
        return FragmentPosition((seconds * 1000).toInt())
    }
}
