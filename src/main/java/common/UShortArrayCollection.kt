/*
 * Presents a ShortArray as a read-only collection of UShort, converting each element by its bit
 * pattern on the way in and out. Equality and hash code follow the array content, and the iterator
 * walks the array by index.
 */
package common

import annotations.TypeMarker
import java.util.NoSuchElementException

/**
 * Read-only collection of unsigned shorts backed by a [ShortArray].
 */
@TypeMarker
class UShortArrayCollection
    (val shortArray: ShortArray) : Collection<UShort> {
    override val size: Int get() = shortArray.size

    override fun isEmpty(): Boolean {
        return shortArray.isEmpty()
    }

    override fun contains(element: UShort): Boolean {
        // toShort keeps all 16 bits, so 65535u matches a stored -1.
        return shortArray.contains(element.toShort())
    }

    override fun containsAll(elements: Collection<UShort>): Boolean {
        // Checking each element as Any? lets an element that is not a UShort at run time be
        // rejected instead of failing a cast.
        return (elements as Collection<*>).all { it is UShort && shortArray.contains(it.toShort()) }
    }

    override fun equals(other: Any?): Boolean {
        return other is UShortArrayCollection && this.shortArray.contentEquals(other.shortArray)
    }

    override fun hashCode(): Int {
        return shortArray.contentHashCode()
    }

    override fun iterator(): Iterator<UShort> {
        return UShortArrayIterator(shortArray)
    }

    override fun toString(): String {
        return "UShortArray(storage=" + shortArray.contentToString() + ")"
    }

    class UShortArrayIterator(private val shortArray: ShortArray) : Iterator<UShort> {
        private var index = 0
        override fun hasNext(): Boolean {
            return index < shortArray.size
        }

        override fun next(): UShort {
            // Throws once the index passes the end, for example on a third next() over a
            // two-element array, and puts the index in the message.
            if (index >= shortArray.size) throw NoSuchElementException(index.toString())

            return shortArray[index++].toUShort()
        }
    }
}
