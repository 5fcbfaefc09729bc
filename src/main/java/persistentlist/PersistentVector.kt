/*
 * Immutable list kept wholly in one tail array with no trie, so reads, searches and iteration work
 * directly on that array. Index checks throw before any array access.
 */
package persistentlist

import ownership.OwnershipToken
import persistent.collections.PersistentList
import preconditions.ListPreconditions

@Suppress("UNCHECKED_CAST")
internal class PersistentVector<out E>(
    val tail: Array<Any?>
) : AbstractPersistentList<E>(), PersistentList<E> {

    /**
     * The builder starts from this vector with no root and shift 0, with its tail and count
     * matching this vector and a new ownership token.
     */
    fun builder(): PersistentVectorBuilder<@UnsafeVariance E> {
        val builder = PersistentVectorBuilder<E>()
        builder.shift = 0
        builder.vector = this
        builder.ownership = OwnershipToken()
        builder.root = null
        builder.tail = tail
        builder.count = size
        return builder
    }

    override fun get(index: Int): E {
        ListPreconditions.checkElementIndex(index, size)
        return tail[index] as E
    }

    override val size: Int
        get() = tail.size

    override fun indexOf(element: @UnsafeVariance E): Int {
        return tail.indexOf(element)
    }

    override fun lastIndexOf(element: @UnsafeVariance E): Int {
        return tail.lastIndexOf(element)
    }

    override fun listIterator(index: Int): ListIterator<E> {
        ListPreconditions.checkPositionIndex(index, size)
        return TailListIterator(index, size, tail)
    }

    companion object {
        val EMPTY = PersistentVector<Nothing>(emptyArray())
    }
}
