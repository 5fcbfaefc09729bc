/*
 * Holds small helpers shared by other code, attached to a class whose interface methods do
 * nothing. The array helpers grow or shrink an array by two slots, and the select helpers gather
 * items through one of three index lists. The property readers fall back to a default when the
 * property is missing or unreadable, and they reject values that are not numbers or are out of
 * range. startUndispatched runs a block in the caller's frame and finishes the given coroutine
 * with the result, unless the block suspended.
 */
package app.sync

import androidx.activity.result.d_2
import androidx.fragment.app.FragmentActivity

import app.cache.FileCache
import app.entry.CacheEntry
import app.key.CacheKey
import app.metadata.BaseMetadata

import app.coroutines.E_2
import app.coroutines.u_2

import v3.s_2
import v3.w_2

import java.io.File

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Each listener and cache method is a no-op, and getCacheFile always answers null; kind only
 * changes toString, and 10 gives the Eagerly label.
 */
open class EagerSharingStarted(@JvmField val kind: Int) : ActivityAttachListener, FileCache {
    override fun onActivityAttached(activity: FragmentActivity) {}

    override fun getCacheFile(key: CacheKey): File? {
        return null
    }

    override fun onEntryChanged(key: CacheKey, entry: CacheEntry) {}

    override fun toString(): String = when (kind) {
        10 -> "SharingStarted.Eagerly"
        else -> super.toString()
    }

    companion object {
        @JvmStatic
        fun hashCombine(value: Int, s: String): Int {
            return d_2.e(value, 31, s)
        }

        @JvmStatic
        fun selectItemsB(data: BaseMetadata): ArrayList<Any?> {
            val list = ArrayList<Any?>()
            // Items come out in the order of firstIndices, and a repeated index adds the same item
            // again; an index past items throws.
            for (index in data.firstIndices) {
                list.add(data.items[index])
            }
            return list
        }

        // Returns a copy of the array with the two values inserted at the given index.
        @JvmStatic
        fun insertTwo(array: Array<Any?>, index: Int, first: Any?, second: Any?): Array<Any?> {
            // Example: [a, b, c] with index 1 gives [a, first, second, b, c]; index must be in
            // 0..array.size.
            val result = arrayOfNulls<Any?>(array.size + 2)
            array.copyInto(result, endIndex = index)
            array.copyInto(result, index + 2, index, array.size)
            result[index] = first
            result[index + 1] = second
            return result
        }

        @JvmStatic
        fun containsLetterOrNonAscii(s: String): Boolean {
            var found = false
            for (i in 0 until s.length) {
                val c = s[i]
                // Any char at or above U+0080 counts even if it is not a letter, so only ASCII
                // digits, symbols and spaces give false; an empty string gives false.
                if (c >= '\u0080' || Character.isLetter(c)) {
                    found = true
                    break
                }
            }
            return found
        }

        // Returns a copy of the array without the two values at the given index.
        @JvmStatic
        fun removeTwo(index: Int, array: Array<Any?>): Array<Any?> {
            // Needs array.size >= 2 and index in 0..size-2; example: [a, x, y, b] with index 1
            // gives [a, b].
            val result = arrayOfNulls<Any?>(array.size - 2)
            array.copyInto(result, endIndex = index)
            array.copyInto(result, index, index + 2, array.size)
            return result
        }

        @JvmStatic
        fun selectItemsC(data: BaseMetadata): ArrayList<Any?> {
            val list = ArrayList<Any?>()
            // Same gathering as selectItemsB, but through secondIndices.
            for (index in data.secondIndices) {
                list.add(data.items[index])
            }
            return list
        }

        @JvmStatic
        fun selectItemsD(data: BaseMetadata): ArrayList<Any?> {
            val list = ArrayList<Any?>()
            for (index in data.thirdIndices) {
                list.add(data.items[index])
            }
            return list
        }

        @JvmStatic
        fun checkNonNegative(name: String, value: Long) {
            if (value < 0L) {
                throw IllegalArgumentException("$name ($value) must be >= 0")
            }
        }

        // Five-bit index taken from the hash at the given shift.
        @JvmStatic
        fun indexSegment(hash: Int, shift: Int): Int {
            // Example: hash 928 (0x3A0) at shift 5 gives 29, since the mask keeps only the range
            // 0..31.
            return (hash shr shift) and 0x1f
        }

        @JvmStatic
        fun buildIterator(block: (Any?, Any?) -> Any?): g3.i<Any?> {
            val iterator = g3.i<Any?>()
            iterator.d = D0.d_2.f(iterator, iterator, block)
            return iterator
        }

        // Runs the block in the caller's frame and completes the coroutine with its result unless it suspended.
        @JvmStatic
        fun startUndispatched(coroutine: s_2<*>, receiver: s_2<*>, block: (Any?, Any?) -> Any?): Any? {
            var result: Any?
            try {
                result = if (block !is S2.a_2) {
                    D0.d_2.l(block, receiver, coroutine)
                } else {
                    block(receiver, coroutine)
                }
            } catch (e: Throwable) {
                // A thrown exception becomes the result, wrapped in u_2, so the coroutine is
                // completed with the failure instead of the exception escaping here.
                result = u_2(e, false)
            }
            var state: Any? = COROUTINE_SUSPENDED
            if (result !== state) {
                val completion = coroutine.U(result)
                // When U answers E_2.b, the state stays COROUTINE_SUSPENDED, just as when the
                // block itself suspended.
                if (completion !== E_2.b) {
                    coroutine.i0()
                    if (completion is u_2) {
                        // The wrapped exception is rethrown to the caller only after i0 has run.
                        throw completion.a
                    }
                    state = E_2.c(completion)
                }
            }
            return state
        }

        @JvmStatic
        fun readLongProperty(defaultValue: Long, minValue: Long, maxValue: Long, name: String): Long {
            w_2.a
            var value = defaultValue
            var property: String? = null
            try {
                property = System.getProperty(name)
            } catch (e: SecurityException) {
                // property is not readable; the default is used
            }
            // A missing or unreadable property returns defaultValue unchecked, even when it lies
            // outside minValue..maxValue.
            if (property != null) {
                value = property.toLongOrNull()
                    ?: throw IllegalStateException("System property '$name' has unrecognized value '$property'")
                // Example: range 1..10 and property "20" throws; "abc" has already thrown above.
                if (minValue > value || value > maxValue) {
                    throw IllegalStateException("System property '$name' should be in range $minValue..$maxValue, but is '$value'")
                }
            }
            return value
        }

        @JvmStatic
        fun readIntProperty(name: String, defaultValue: Int, minValue: Int = 1, maxValue: Int = Int.MAX_VALUE): Int {
            // The range check is done on Int bounds, so toInt cannot overflow for a value read
            // from the property.
            return readLongProperty(defaultValue.toLong(), minValue.toLong(), maxValue.toLong(), name).toInt()
        }

        @JvmStatic
        fun rethrowFatalError(e: Throwable) {
            // Any other throwable returns without being thrown.
            if (e is VirtualMachineError) {
                throw e
            }
            if (e is ThreadDeath) {
                throw e
            }
            if (e is LinkageError) {
                throw e
            }
        }
    }
}
