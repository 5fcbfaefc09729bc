package persistentlist

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

/**
 * Implementation of [MutableListIterator] for [PersistentVectorBuilder], sequentially accessing elements
 * stored in the builder, either from the builder's tail, or from the trie.
 */
internal class ListBuilderIterator<T>(
    private val builder: PersistentVectorBuilder<T>,
    index: Int
) : VectorIteratorBase<T>(index, builder.size), MutableListIterator<T> {

    /**
     * Snapshot of the builder's modCount. A change to the builder that did not go through this
     * iterator makes every later call throw ConcurrentModificationException.
     */
    private var expectedModCount = builder.modCount
    private var trieIterator: TrieIterator<out T>? = null

    /**
     * -1 means no element has been returned since the last add or remove, so remove and set throw
     * IllegalStateException.
     */
    private var lastIndex: Int = -1

    init {
        resetTrieIterator()
    }

    override fun add(element: T) {
        checkForComodification()
        builder.add(index, element)
        // The cursor moves past the inserted element, so next() returns the element that followed
        // it and previous() returns the new one.
        index++
        size = builder.size
        expectedModCount = builder.modCount
        lastIndex = -1
        resetTrieIterator()
    }

    private fun checkForComodification() {
        if (expectedModCount != builder.modCount) throw ConcurrentModificationException()
    }

    private fun resetTrieIterator() {
        val root = builder.root
        if (root == null) {
            trieIterator = null
            return
        }

        // This is the number of elements held in the trie. For count 70, (69 and ~31) is 64, so 64
        // are in the trie and 6 in the tail. For count 64 it gives 32, so the tail is never empty
        // while a root exists.
        val rootSize = (builder.count - 1) and 0x1f.inv()

        // an index that lies in the tail is clamped to the end of the trie
        val clampedIndex = if (index > rootSize) rootSize else index
        val newTrieIterator = trieIterator
        if (newTrieIterator == null) {
            // The levels value is shift / 5 + 1, so shift 5 gives 2 levels: the root and one leaf
            // level.
            trieIterator = TrieIterator(root, clampedIndex, rootSize, builder.shift / 5 + 1)
        } else {
            newTrieIterator.index = clampedIndex
            newTrieIterator.size = rootSize
            newTrieIterator.levels = builder.shift / 5 + 1
            // The path array is reused and only reallocated when the trie has grown deeper than it
            // can hold.
            if (newTrieIterator.path.size < newTrieIterator.levels) {
                newTrieIterator.path = arrayOfNulls(newTrieIterator.levels)
            }

            newTrieIterator.path[0] = root
            // the trie iterator is at its end when the clamped index equals the trie size
            newTrieIterator.atTrieEnd = clampedIndex == rootSize

            // at the end, the path is filled for the last element of the trie
            newTrieIterator.fillPath(clampedIndex - if (newTrieIterator.atTrieEnd) 1 else 0, 1)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): T {
        checkForComodification()

        if (!hasNext()) throw NoSuchElementException()
        lastIndex = index
        val trieIterator = this.trieIterator
        if (trieIterator == null) {
            // there is no trie, all elements are in the tail
            return builder.tail[index++] as T
        }

        // elements of the trie come first, then those of the tail
        if (trieIterator.hasNext()) {
            index++
            return trieIterator.next()
        } else {
            // Past the trie, the tail slot is the index minus the trie size. With 64 elements in
            // the trie, index 66 reads tail[2].
            return builder.tail[index++ - trieIterator.size] as T
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun previous(): T {
        checkForComodification()
        if (!hasPrevious()) throw NoSuchElementException()
        lastIndex = index - 1

        val trieIterator = this.trieIterator
        if (trieIterator == null) {
            // there is no trie, all elements are in the tail
            return builder.tail[--index] as T
        }

        // An index above the trie size means the previous element is in the tail.
        if (index > trieIterator.size) {
            return builder.tail[--index - trieIterator.size] as T
        }

        index--
        return trieIterator.previous()
    }

    override fun remove() {
        checkForComodification()
        if (lastIndex == -1) throw IllegalStateException()
        builder.removeAt(lastIndex)
        // After next(), the removed element sat before the cursor, so the cursor steps back one.
        // After previous(), lastIndex equals index and nothing moves.
        if (lastIndex < index) index = lastIndex

        size = builder.size
        expectedModCount = builder.modCount
        lastIndex = -1
        resetTrieIterator()
    }

    override fun set(element: T) {
        checkForComodification()
        if (lastIndex == -1) throw IllegalStateException()
        builder[lastIndex] = element
        // Writing through the builder may change modCount, so the snapshot is taken again. The
        // trie iterator is rebuilt from the builder's current root.
        expectedModCount = builder.modCount
        resetTrieIterator()
    }
}
