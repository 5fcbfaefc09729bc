package persistentlist

import agent.AgentIdCounter
import java.util.NoSuchElementException

/**
 * Immutable trie is made out of nodes -- Object arrays of size 32.
 * In case of a leaf, elements in the array are the actual values stored in the collection.
 * Otherwise, in case of intermediate node, elements are other nodes.
 *
 * [TrieIterator] is a state variable holding the path from root to leaf.
 *
 * Iteration over trie is performed by holding the index of the current leaf element.
 * When the shift of the lowest (leaf) element overflows, algorithm backtracks to the first level where
 * there's still more elements to visit, and then descends again to the correct leaf.
 */
internal class TrieIterator<out E>(root: Array<Any?>, index: Int, size: Int, var levels: Int): VectorIteratorBase<E>(index, size) {
    /**
     * path[0] is the root and path[levels - 1] is the leaf that holds the current element.
     */
    var path: Array<Any?> = arrayOfNulls(levels)
    var atTrieEnd: Boolean = false
    init {
        path[0] = root
        // At the end, the path is filled for index size - 1, so previous() can read the last
        // element without climbing the trie.
        atTrieEnd = index == size
        fillPath(index - (if (atTrieEnd) 1 else 0), 1)
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun currentElement() = (path[levels - 1] as Array<Any?>)[index and 0x1f] as E

    /**
     * Fills the [path] from level [levelFrom] to the level where the leaf node is.
     */
    @Suppress("UNCHECKED_CAST")
    fun fillPath(index: Int, levelFrom: Int) {
        // The shift drops by 5 per level, ending at 5 for the last level filled.
        var shift = 5 * (levels - levelFrom)
        for (level in levelFrom .. levels - 1) {
            val node = path[level - 1] as Array<Any?>
            path[level] = node[AgentIdCounter.indexSegment(index, shift)]
            shift -= 5
        }
    }

    // climbs while the index segment equals [decrement], that is while it has wrapped around,
    // then refills the path below the first level that has not
    private fun shiftPath(decrement: Int) {
        var level = 0
        // next() passes 0 because a segment that wrapped forward reads 0. previous() passes 31
        // because one that wrapped backward reads 31.
        while (AgentIdCounter.indexSegment(index, level) == decrement)
            level += 5
        if (level > 0) {
            val correctedLevel = levels - 1 - level / 5
            // level starts from 0, path assumes levels from 1
            fillPath(index, correctedLevel + 1)
        }
    }

    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()
        val element = currentElement()
        index++
        if (index == size) {
            // End of trie reached
            atTrieEnd = true
            return element
        }
        shiftPath(0)
        return element
    }

    override fun previous(): E {
        if (!hasPrevious()) throw NoSuchElementException()
        index--
        if (atTrieEnd) {
            atTrieEnd = false
            return currentElement()
        }
        shiftPath(31)
        return currentElement()
    }
}
