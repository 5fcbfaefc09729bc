/*
 * Helpers for request counting on an AtomicLong, closing resources, ASCII-only case handling and a
 * few small builders. The request helpers retry a compare-and-set until it succeeds and treat
 * Long.MAX_VALUE as an unbounded request that never changes. They clamp overflow up to that value
 * and underflow down to zero.
 */
package app.util

import app.parser.NavigationParser
import java.io.Closeable
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FlowUtils {

    // Adds l to the requested amount, capping at Long.MAX_VALUE; returns the previous value.
    @JvmStatic
    fun getAndAddRequest(al: AtomicLong, l: Long): Long {
        while (true) {
            // The loop rereads and retries whenever another thread changes the value between get
            // and compareAndSet.
            val get = al.get()
            if (get == Long.MAX_VALUE) {
                return Long.MAX_VALUE
            }
            var l2 = get + l
            // A sum past Long.MAX_VALUE wraps negative, so it is capped: MAX_VALUE - 1 plus 5
            // stores MAX_VALUE.
            if (l2 < 0) {
                l2 = Long.MAX_VALUE
            }
            if (al.compareAndSet(get, l2)) {
                return get
            }
        }
    }

    @JvmStatic
    fun finish(b: N2.b_2<*>): N2.b_2<*> {
        // g() runs before c is set; when b.b is zero or less, the shared N2.b_2.d is returned in
        // place of b.
        b.g()
        b.c = true
        return if (b.b <= 0) N2.b_2.d else b
    }

    @JvmStatic
    fun closeSuppressed(closeable: Closeable?, e: Throwable?) {
        if (closeable != null) {
            // Without a pending error a close failure propagates; with one it is attached as
            // suppressed, so the first error is kept.
            if (e == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (e1: Throwable) {
                    e.addSuppressed(e1)
                }
            }
        }
    }

    @JvmStatic
    fun createBuffer(): N2.b_2<Any?> = N2.b_2(10)

    // Case-insensitive comparison that folds ASCII letters only.
    @JvmStatic
    fun equalsIgnoreCase(s: String, s1: String): Boolean {
        val length = s.length
        val s2 = s
        val s3 = s1
        return when {
            s2 === s3 -> true // same reference equals always string content equal
            length != s3.length -> false
            else -> {
                var i1 = 0
                while (i1 < length) {
                    val charAt = s2.get(i1)
                    val charAt2 = s3.get(i1)
                    if (charAt != charAt2) {
                        // OR-ing with 0x20 maps both cases to lowercase, and subtracting 97 leaves
                        // 0 to 25 only for letters: 'A' and 'a' both give 0, while '@' gives -1,
                        // which wraps to a large char and fails.
                        val char = ((charAt.code or 0x20) - 97).toChar()
                        if (char < '\u001a' && char == ((charAt2.code or 0x20) - 97).toChar()) {
                            i1++
                        } else {
                            return false
                        }
                    } else {
                        i1++
                    }
                }
                true
            }
        }
    }

    @JvmStatic
    fun <T> singletonListOf(o: T): List<T> = listOf(o)

    // Subtracts l from the requested amount unless it is unbounded (Long.MAX_VALUE).
    @JvmStatic
    fun produced(al: AtomicLong, l: Long) {
        while (true) {
            val get = al.get()
            if (get == Long.MAX_VALUE) {
                return
            }
            var l2 = get - l
            // Producing 5 against 3 requested gives -2; the error is passed to D2.a_2.b and the
            // count drops to 0.
            if (l2 < 0) {
                D2.a_2.b(IllegalStateException("More produced than requested: $l2"))
                l2 = 0L
            }
            if (al.compareAndSet(get, l2)) {
                return
            }
        }
    }

    @JvmStatic
    fun <T> clearSlot(i1: Int, array: Array<T?>) {
        if (i1 < array.size) {
            array[i1] = null
        }
    }

    @JvmStatic
    fun toLowerCase(s: String): String {
        val length = s.length
        var i1 = 0
        while (i1 < length) {
            val charAt = s.get(i1)
            // The copy is made only once an uppercase letter is found, and conversion starts at
            // that index; a string with none is returned as the same instance, and "abC1D" becomes
            // "abc1d".
            if (charAt in 'A'..'Z') {
                val cArr = s.toCharArray()
                while (i1 < cArr.size) {
                    val char = cArr[i1]
                    if (char in 'A'..'Z') {
                        cArr[i1] = (char.code xor 0x20).toChar()
                    }
                    i1++
                }
                return cArr.concatToString()
            }
            i1++
        }
        return s
    }

    @JvmStatic
    fun toUpperCase(s: String): String {
        val length = s.length
        var i1 = 0
        while (i1 < length) {
            val charAt = s.get(i1)
            // Mirrors toLowerCase for 'a' to 'z'; xor 0x20 turns 97 ('a') into 65 ('A').
            if (charAt in 'a'..'z') {
                val cArr = s.toCharArray()
                while (i1 < cArr.size) {
                    val char = cArr[i1]
                    if (char in 'a'..'z') {
                        cArr[i1] = (char.code xor 0x20).toChar()
                    }
                    i1++
                }
                return cArr.concatToString()
            }
            i1++
        }
        return s
    }

    suspend fun loadInContext(
        publicationUrl: String,
        catalogueId: String,
        locale: String
    ): Any = withContext(Dispatchers.IO) {
        // The parser is constructed on Dispatchers.IO, and the caller suspends until it returns.
        NavigationParser(
            publicationUrl,
            locale,
            catalogueId
        )
    }

}
