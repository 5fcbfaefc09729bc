/*
 * Supplies a scheduling configuration through get() and the wall-clock time through a(), plus a
 * companion of static helpers for tokens, streams, strings, coroutine cancellation, retry
 * intervals and duration units. Its serializer helpers work with TypeSerializerResolver:
 * serializerFor calls resolveTypeArguments, which calls serializerFor again for each type
 * argument, and the resolved list then goes to createSerializer to build the list, set, map, pair,
 * triple or array serializer. findSerializer and serializerOrFail handle classes without type
 * arguments. The helpers keep no state between calls; only the instance field is shared, and it
 * starts as null.
 */
package app.di

import android.util.Base64
import hashing.HashCombiner
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.builtins.MapEntrySerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.modules.SerializersModule
import retry.RetryInterval

open class SerializerUtils : H0.b_2, O0.a_2 {
    // Builds the scheduler configuration with the delays for each priority
    override fun get(): Any {
        // A fresh SerializerUtils acts as the clock, so the configuration reads time through its
        // a(), which returns System.currentTimeMillis().
        val clock = SerializerUtils()
        val configs = HashMap<C0.d_2, L0.c_2>()
        val defaultPriority = C0.d_2.DEFAULT
        val defaultFlags: Set<L0.f_2.b_2>? = Collections.emptySet()
        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        // Each entry pairs a priority with two Long values and a flag set; DEFAULT and HIGHEST
        // differ only in the first value, and both carry no flags.
        configs[defaultPriority] = L0.c_2(30000L, 86400000L, defaultFlags)
        val highestPriority = C0.d_2.HIGHEST
        val highestFlags: Set<L0.f_2.b_2>? = Collections.emptySet()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[highestPriority] = L0.c_2(1000L, 86400000L, highestFlags)
        val veryLowPriority = C0.d_2.VERY_LOW
        if (Collections.emptySet<L0.f_2.b_2>() == null) {
            throw NullPointerException("Null flags")
        }
        // VERY_LOW is the only priority with a flag, DEVICE_IDLE, held in an unmodifiable set.
        val idleFlags = arrayOf(L0.f_2.b_2.DEVICE_IDLE)
        val veryLowFlags: Set<L0.f_2.b_2>? = Collections.unmodifiableSet(HashSet(Arrays.asList(*idleFlags)))
        if (veryLowFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[veryLowPriority] = L0.c_2(86400000L, 86400000L, veryLowFlags)
        // Every constant of C0.d_2 needs an entry, so adding a constant without a matching put
        // above makes get() throw IllegalStateException; the keys can never outnumber the
        // constants, so comparing sizes is enough.
        if (configs.keys.size < C0.d_2.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        HashMap<Any, Any>()
        return L0.b_2(clock, configs)
    }

    override fun a(): Long {
        return System.currentTimeMillis()
    }

    companion object {
        /**
         * Mutable static slot shared by all callers; it starts as null.
         */
        @JvmField
        var instance: SerializerUtils? = null

        // Prefixes a time byte and the key, chains the bytes with a rolling xor and encodes them as URL-safe Base64
        @JvmStatic
        fun buildEncryptedToken(
            owner: SerializerUtils, value: String, keyBytes: ByteArray
        ): String {
            // Only the low 8 bits of the current time survive the byte cast at the front, so two
            // calls with the same inputs usually give different tokens.
            val time = Date().time
            val bytes = value.toByteArray(Charsets.UTF_8)
            val valueBytes = bytes.copyOf()
            val data = byteArrayOf(time.toInt().toByte()) + keyBytes + valueBytes
            val length = data.size
            // From index 1 on, each byte is xored with the byte before it, which has already been
            // changed, and with a counter that starts at 203 and rises by one per byte. Byte 1
            // uses 203 and byte 2 uses 204, while byte 0 stays the plain time byte; counter values
            // above 255 act only through their low 8 bits after the toByte cast.
            var salt = 203
            for (index in 1 until length) {
                data[index] = (data[index].toInt() xor data[index - 1].toInt() xor salt).toByte()
                salt++
            }
            val encodedInput = data.copyOf()
            val encoded = Base64.encode(encodedInput, Base64.NO_WRAP)
            // The standard Base64 output is rewritten byte by byte, with the two values 43 and 47
            // becoming - and _. Padding characters stay, because only NO_WRAP is set.
            var sb = ""
            for (element in encoded) {
                if (element.toInt() == 43) {
                    sb += "-"
                } else if (element.toInt() == 47) {
                    sb += "_"
                } else {
                    sb += element.toInt().toChar()
                }
            }
            // The fixed 3: prefix sits before the encoded text and is not part of the Base64
            // payload.
            return "3:$sb"
        }

        @JvmStatic
        fun readAllBytes(
            inputStream: InputStream
        ): ByteArray {
            // The buffer starts at 8192 bytes or at the available() estimate, whichever is larger,
            // and grows as needed; the stream is left open.
            val buffer = ByteArrayOutputStream(maxOf(8192, inputStream.available()))
            copyStream(inputStream, buffer)
            return buffer.toByteArray()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(
            inputStream: InputStream, outputStream: OutputStream
        ) {
            // Copies in 8192-byte chunks until read returns a negative count. A read of 0 bytes
            // writes nothing and loops again, and neither stream is closed or flushed here.
            val buffer = ByteArray(8192)
            var read = inputStream.read(buffer)
            while (read >= 0) {
                outputStream.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
        }

        @JvmStatic
        fun xorWithKey(
            value: String, key: String
        ): String {
            val result = StringBuilder()
            // The key repeats cyclically, e.g. a 3-char key uses key[0] again at index 3. It must
            // not be empty, because its length is the divisor. Applying the method twice with the
            // same key returns the original value.
            value.forEachIndexed { index, char ->
                val keyChar = key[index % key.length]
                result.append(char.code.xor(keyChar.code).toChar())
            }
            return result.toString()
        }

        @OptIn(InternalCoroutinesApi::class)
        @JvmStatic
        fun ensureJobActive(context: CoroutineContext) {
            // A context without a Job passes silently; a Job that is no longer active throws its
            // CancellationException, so callers stop at this point.
            val job = context[Job]
            if (job != null && !job.isActive) {
                throw job.getCancellationException()
            }
        }

        @JvmStatic
        fun shiftNibbles(value: String): String {
            val result = StringBuilder()
            for (char in value) {
                val newChar = char.code shr 4 // Shift each character right by 4 bits
                // Only the upper 12 bits of each 16-bit char remain, e.g. code 100 becomes 6, so
                // the result cannot be turned back into the input.
                result.append(newChar.toChar())
            }
            return result.toString()
        }

        @JvmStatic
        fun resolveTypeArguments(
            module: SerializersModule, typeArguments: List<KType>, failOnMissing: Boolean
        ): ArrayList<KSerializer<Any?>>? {
            // With failOnMissing, an argument that cannot be resolved ends in a thrown exception
            // after its class is passed to G3.r0_2.c and G3.r0_2.d. Either way the list keeps the
            // order of typeArguments, which createSerializer relies on for indices 0, 1 and 2.
            if (failOnMissing) {
                val destination = ArrayList<KSerializer<Any?>>(typeArguments.size)
                for (type in typeArguments) {
                    val resolvedSerializer = TypeSerializerResolver.serializerFor(module, type, true)
                    if (resolvedSerializer == null) {
                        val rawType = G3.r0_2.c(type)
                        G3.r0_2.d(rawType)
                        throw NullPointerException()
                    }
                    destination.add(resolvedSerializer)
                }
                return destination
            }
            // Without failOnMissing, the first argument that cannot be resolved makes the whole
            // result null instead of a partial list.
            val destination2 = ArrayList<KSerializer<Any?>>(typeArguments.size)
            for (type in typeArguments) {
                val resolvedSerializer2 = TypeSerializerResolver.serializerFor(module, type, false) ?: return null
                destination2.add(resolvedSerializer2)
            }
            return destination2
        }

        @JvmStatic
        fun serializerOrFail(kClass: KClass<*>): KSerializer<*> {
            // Throws NullPointerException when no serializer is found, after the class is passed
            // to G3.r0_2.d.
            val serializer = findSerializer(kClass)
            if (serializer == null) {
                G3.r0_2.d(kClass)
                throw NullPointerException()
            }
            return serializer
        }

        @JvmStatic
        fun findSerializer(kClass: KClass<*>): KSerializer<*>? {
            // Tries G3.q0_2.e first and consults the G3.C0_2.a map only when that returns null.
            return G3.q0_2.e(kClass) ?: G3.C0_2.a[kClass] as KSerializer<*>?
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun createSerializer(
            kClass: KClass<*>, serializers: ArrayList<KSerializer<Any?>>, elementClass: () -> Any?
        ): KSerializer<*>? {
            val serializer: KSerializer<*>?
            if (kClass == Collection::class || kClass == List::class || kClass == MutableList::class || kClass == ArrayList::class) {
                serializer = G3.d_2(serializers[0], 0)
            } else if (kClass == HashSet::class) {
                // List types and HashSet both use G3.d_2, told apart by its second argument, 0 or
                // 1.
                serializer = G3.d_2(serializers[0], 1)
            } else if (kClass == Set::class || kClass == MutableSet::class || kClass == LinkedHashSet::class) {
                serializer = G3.W_2(serializers[0])
            } else if (kClass == HashMap::class) {
                serializer = G3.K_2(serializers[0], serializers[1])
            } else if (kClass == Map::class || kClass == MutableMap::class || kClass == LinkedHashMap::class) {
                serializer = G3.U_2(serializers[0], serializers[1])
            } else if (kClass == Map.Entry::class) {
                val keySerializer = serializers[0]
                val valueSerializer = serializers[1]
                serializer = MapEntrySerializer(keySerializer, valueSerializer)
            } else if (kClass == Pair::class) {
                val firstSerializer = serializers[0]
                val secondSerializer = serializers[1]
                serializer = PairSerializer(firstSerializer, secondSerializer)
            } else if (kClass == Triple::class) {
                val firstSerializer = serializers[0]
                val secondSerializer = serializers[1]
                val thirdSerializer = serializers[2]
                serializer = TripleSerializer(firstSerializer, secondSerializer, thirdSerializer)
            } else if (kClass.java.isArray) {
                // The element class is asked for only in the array case, through the lambda;
                // TypeSerializerResolver passes the first type argument's classifier, e.g.
                // String::class for Array<String>.
                val elementKClass = elementClass.invoke() as KClass<Any>
                val elementSerializer = serializers[0]
                serializer = ArraySerializer(elementKClass, elementSerializer)
            } else {
                serializer = null
            }
            // When no branch matched, G3.q0_2.e gets the class and all argument serializers as
            // varargs, and its result, possibly null, is returned.
            return serializer ?: G3.q0_2.e(kClass, *serializers.toTypedArray())
        }

        @JvmStatic
        fun parseRetryInterval(
            valueString: String
        ): RetryInterval? {
            // Only the first two comma-separated parts count; they are read as seconds and turned
            // into whole milliseconds, e.g. "1.5,10" gives min 1500 and max 10000, and "1,2,3"
            // ignores the 3.
            val values = valueString.split(",").take(2)
            val maxString = values.getOrNull(1)?.takeUnless { it.isBlank() }
            val maxValue = maxString?.let {
                // A non-blank part that does not parse returns null for the whole call, even when
                // the other part is valid; fractional milliseconds are cut off by toInt.
                it.toDoubleOrNull()?.let { n -> (n * 1000).toInt() } ?: it.toIntOrNull()?.let { n -> n * 1000 }
                    ?: return null
            }
            val minString = values.getOrNull(0)?.takeUnless { it.isBlank() }
            val minValue = minString?.let {
                it.toDoubleOrNull()?.let { n -> (n * 1000).toInt() } ?: it.toIntOrNull()?.let { n -> n * 1000 }
                    ?: return null
            }
            // A missing or blank minimum with a maximum present becomes 0, e.g. ",5" gives (0,
            // 5000); "2" gives (2000, null); an empty or blank string gives null.
            return when {
                minValue != null -> RetryInterval(minValue, maxValue)
                maxValue != null -> RetryInterval(0, maxValue)
                else -> null
            }
        }

        @JvmStatic
        fun hashCombine(
            i: Int, i1: Int
        ): Int {
            return HashCombiner.combine(i, i1, 31)
        }

        @JvmStatic
        fun convertUnitValue(
            long: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit
        ): Long {
            // TimeUnit.convert truncates toward zero and clamps to Long.MIN_VALUE or
            // Long.MAX_VALUE on overflow, e.g. 1500 ms to seconds gives 1.
            return targetUnit.toTimeUnit().convert(
                long, sourceUnit.toTimeUnit()
            )
        }

        @JvmStatic
        fun checkNotNull(
            value: Any?, message: String
        ) {
            // Unlike the standard library's checkNotNull, which throws IllegalStateException, this
            // throws NullPointerException with the given message.
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun convertDuration(
            double: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit
        ): Double {
            // Counts how many target units fit in one source unit. From seconds to milliseconds
            // this is 1000 and the value is multiplied, which keeps fractions; equal units give 1
            // and return the value unchanged.
            val convertedValue: Long = targetUnit.toTimeUnit().convert(1L, sourceUnit.toTimeUnit())
            return if (convertedValue > 0) {
                double * convertedValue
            } else {
                // From a finer to a coarser unit the count is 0, so the value is divided by the
                // reverse count instead, e.g. 1500.0 ms to seconds is 1500 / 1000 = 1.5.
                double / sourceUnit.toTimeUnit().convert(1L, targetUnit.toTimeUnit())
            }
        }

        @JvmStatic
        fun convertUnitValueDup(
            long: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit
        ): Long {
            // Same truncating, clamping conversion as convertUnitValue, e.g. 59 seconds to minutes
            // gives 0.
            return targetUnit.toTimeUnit().convert(
                long, sourceUnit.toTimeUnit()
            )
        }

        @JvmStatic
        fun createDefaultBuilder(
        ): q3.i0_2 {
            // Each call returns a new q3.i0_2 built with a null argument.
            return q3.i0_2(null)
        }
    }
}
