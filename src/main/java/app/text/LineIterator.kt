package app.text

class LineIterator(private val text: String) : Iterator<String> {
    /*
     * The iterator has three states to indicate which part of the code does need calculation.
     * 0: need calculation for hasNext()
     * 1: next line is ready, hasNext() short-circuit and
     *    next() will still return the current line
     * 2: no more lines, hasNext() short-circuit and
     *    next() will throw exception
     */
    private var state = 0

    /**
     * position is where the next line starts, and lineEnd is its exclusive end.
     */
    private var position = 0
    private var lineEnd = 0
    /**
     * Set to -1 once a line ends at the end of the text with no separator.
     */
    private var lineEndLength = 0

    override fun hasNext(): Boolean {
        return when (state) {
            0 -> {
                // The previous line reached the end of the text, so no lines remain.
                if (lineEndLength < 0) {
                    state = 2
                    return false
                }
                var end = text.length
                var separatorLength = -1
                for (index in position until text.length) {
                    val char = text[index]
                    if (char == '\n' || char == '\r') {
                        end = index
                        // "\r\n" counts as one two-character separator. Example: "a\r\nb" gives
                        // "a" and "b". Text ending in a separator yields a trailing empty line,
                        // and empty text yields one empty line.
                        separatorLength = if (char == '\r' && index + 1 < text.length && text[index + 1] == '\n') {
                            2
                        } else {
                            1
                        }
                        break
                    }
                }

                state = 1
                lineEndLength = separatorLength
                lineEnd = end
                true
            }
            1 -> true
            else -> false
        }
    }

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        state = 0
        val result = text.subSequence(position, lineEnd).toString()
        position = lineEnd + lineEndLength
        return result
    }

}
