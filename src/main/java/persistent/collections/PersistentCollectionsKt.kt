/*
 * Turns ordinary Kotlin collections into persistent lists and sets. An input that already is one,
 * or a builder for one, is returned or built directly, and anything else is copied. Lists that fit
 * in 32 slots go straight into one array-backed vector, while larger inputs and inputs that are
 * not a Collection pass through a builder.
 */
package persistent.collections

import persistentlist.PersistentVector
import persistentset.PersistentHashSet
import persistentset.PersistentHashSetBuilder
import java.util.Arrays

/**
 * The checked casts come first so that persistent inputs and builders are reused instead of
 * copied.
 */
fun <T> Iterable<T>.toPersistentList(): PersistentList<T> {
    (this as? PersistentList<T>)?.let { return it }
    (this as? PersistentOrderedList<T>)?.let { return it }
    (this as? PersistentOrderedList.Builder<T>)?.build()?.let { return it }
    @Suppress("UNCHECKED_CAST")
    val empty = PersistentVector.EMPTY as PersistentVector<T>
    if (this is Collection<T>) {
        if (isEmpty()) return empty
        // Small lists are copied straight into a single buffer.
        if (size + empty.size <= 32) {
            // The empty vector's buffer is lengthened by size, and the slots from empty.size
            // onward are filled in iteration order.
            val buffer = Arrays.copyOf(empty.buffer, empty.size + size)
            var index = empty.size
            for (element in this) {
                buffer[index] = element
                index++
            }
            return PersistentVector(buffer)
        }
        val builder = empty.builder()
        builder.addAll(this)
        return builder.build()
    }
    // A plain Iterable has no size, so its elements are streamed into the builder with
    // toCollection.
    val builder = empty.builder()
    toCollection(builder)
    return builder.build()
}

fun <T> Collection<T>.toPersistentSet(): PersistentSet<T> {
    (this as? PersistentSet<T>)?.let { return it }
    (this as? PersistentSetBuilder<T>)?.build()?.let { return it }
    @Suppress("UNCHECKED_CAST")
    val empty = PersistentHashSet.EMPTY as PersistentHashSet<T>
    if (this is Collection<*>) {
        if (isEmpty()) return empty
        // Adding through the builder keeps set rules, so duplicate elements in the input leave a
        // single entry.
        val hashSetBuilder = PersistentHashSetBuilder(empty)
        hashSetBuilder.addAll(this)
        return hashSetBuilder.build()
    }
    val hashSetBuilder = PersistentHashSetBuilder(empty)
    toCollection(hashSetBuilder)
    return hashSetBuilder.build()
}
