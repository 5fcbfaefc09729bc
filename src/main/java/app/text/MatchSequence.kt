/*
 * Lazily splits input into the IntRanges lying between separators found by nextMatch, which
 * returns a separator's start index and length, or null when none remain. Each iterator walks the
 * input from startIndex, clamped into the input, and caches one computed range. nextState is -1
 * when nothing is computed, 1 when a range is ready and 0 when finished.
 */
package app.text

class MatchSequence(
    val input: CharSequence,
    val startIndex: Int,
    val limit: Int,
    val nextMatch: (input: CharSequence, startIndex: Int) -> Pair<Int, Int>?,
) : Sequence<IntRange> {

    override fun iterator(): Iterator<IntRange> {
        return object : Iterator<IntRange> {
            var nextRange: IntRange? = null
            var matchCount = 0
            var nextState: Int = -1

            var rangeStart = startIndex.coerceIn(0, input.length)
            var nextSearchIndex: Int = rangeStart

            fun calculateNext() {
                if (nextSearchIndex < 0) {
                    nextState = 0
                    nextRange = null
                } else {
                    // With limit 2, the second range already takes everything to the end, so at
                    // most limit ranges appear. matchCount only counts when limit is positive.
                    if (limit > 0 && ++matchCount >= limit || nextSearchIndex > input.length) {
                        this.nextRange = rangeStart..input.lastIndex
                        nextSearchIndex = -1
                    } else {
                        val match = nextMatch(input, nextSearchIndex)
                        if (match == null) {
                            nextRange = rangeStart..input.lastIndex
                            nextSearchIndex = -1
                        } else {
                            val (index, length) = match
                            nextRange = rangeStart until index
                            rangeStart = index + length
                            // A zero-length match moves the search one past it, so the same empty
                            // match isn't found again forever.
                            nextSearchIndex = rangeStart + if (length == 0) 1 else 0
                        }
                    }

                    nextState = 1
                }
            }

            override fun hasNext(): Boolean {
                if (nextState == -1) {
                    calculateNext()
                }
                return nextState == 1
            }

            override fun next(): IntRange {
                if (nextState == -1) {
                    calculateNext()
                }
                if (nextState == 0) {
                    throw NoSuchElementException()
                }
                return (nextRange as IntRange).also {
                    nextRange = null
                    nextState = -1
                }
            }
        }
    }
}
