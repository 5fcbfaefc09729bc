/*
 * Declares the PersistentList interface and a view class that shows a slice of an
 * AbstractPersistentList. The view reads through to the source and shifts each index by a fixed
 * offset.
 */
package persistent.collections

import indexing.IndexChecks
import persistentlist.AbstractPersistentList

interface PersistentList<E> : List<E>, Collection<E> {
    class PersistentSubList<E>(
        private val source: AbstractPersistentList<E>,
        private val offset: Int,
        endIndex: Int,
    ) : AbstractList<E>(), PersistentList<E> {
        /**
         * Length of the slice, endIndex minus offset, fixed when the view is built.
         */
        private val count: Int

        override val size: Int
            get() {
                return this.count
            }

        init {
            // The range is checked against source.size before count is derived from it.
            IndexChecks.checkRangeIndexes(offset, endIndex, source.size)
            this.count = endIndex - offset
        }

        override fun get(index: Int): E {
            IndexChecks.checkElementIndex(index, this.count)
            return this.source.get(offset + index)
        }

        override fun subList(fromIndex: Int, toIndex: Int): List<E> {
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, count)
            val baseList = this.source
            val baseListOffset = this.offset + fromIndex
            // A nested slice points at the same source with the offsets added. For example, offset
            // 2 with subList(1, 3) covers source indices 3 until 5, so views never wrap other
            // views.
            return PersistentSubList(baseList, baseListOffset, this.offset + toIndex)
        }
    }
}
