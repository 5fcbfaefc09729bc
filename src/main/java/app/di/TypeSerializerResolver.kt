/*
 * Finds a kotlinx.serialization serializer for a KType and returns it typed for nullable values.
 * It first collects the type arguments, then tries the C3.o_2 lookups, chosen by nullability and
 * by whether arguments exist, and builds a serializer only on a miss. Plain classes go through
 * SerializerUtils.findSerializer; generic ones have each argument resolved recursively through
 * SerializerUtils.resolveTypeArguments, and the list goes to createSerializer. Classes still
 * unknown fall back to a contextual serializer from the module and then to a polymorphic one.
 */
package app.di

import java.util.ArrayList
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.modules.SerializersModule

object TypeSerializerResolver {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun serializerFor(
        registry: SerializersModule, type: KType, failOnMissing: Boolean,
    ): KSerializer<Any?>? {
        val rawType = G3.r0_2.c(type)
        val isNull = type.isMarkedNullable
        val arguments = type.arguments
        val destination = ArrayList<KType>(arguments.size)
        for (projection in arguments) {
            // Star projections are rejected, e.g. List<*> throws IllegalArgumentException, and its
            // message ends in null.
            val argumentType = projection.type ?: throw IllegalArgumentException(
                "Star projections in type arguments are not allowed, but had " + projection.type
            )
            destination += argumentType
        }
        val cached: KSerializer<Any?>?
        if (destination.isEmpty()) {
            // Contextual lookup for interfaces; its result is not used here
            if (G3.q0_2.i(rawType)) {
                registry.getContextual(rawType, emptyList())
            }
            cached = if (!isNull) {
                C3.o_2.a.a(rawType) as KSerializer<Any?>?
            } else {
                C3.o_2.b.a(rawType) as KSerializer<Any?>?
            }
        } else {
            val parametrized: Any? = if (!isNull) {
                C3.o_2.c.a(rawType, destination)
            } else {
                C3.o_2.d.a(rawType, destination)
            }
            // A parametrized lookup result of type L2.h.a_2 counts as a miss, so resolution goes
            // on below.
            cached = (if (parametrized is L2.h.a_2) null else parametrized) as KSerializer<Any?>?
        }
        if (cached != null) {
            return cached
        }
        val serializer: KSerializer<*>?
        if (destination.isEmpty()) {
            val found = SerializerUtils.findSerializer(rawType)
            if (found == null) {
                serializer = registry.getContextual(rawType, emptyList())
                    ?: (if (G3.q0_2.i(rawType)) PolymorphicSerializer(rawType) else null)
            } else {
                serializer = found
            }
        } else {
            // With failOnMissing false, an argument that cannot be resolved makes the whole result
            // null, e.g. Map<String, Foo> when Foo has no serializer.
            val serializers = SerializerUtils.resolveTypeArguments(registry, destination, failOnMissing) ?: return null
            val found = SerializerUtils.createSerializer(rawType, serializers) { destination[0].classifier }
            if (found == null) {
                serializer = registry.getContextual(rawType, serializers)
                    ?: (if (G3.q0_2.i(rawType)) PolymorphicSerializer(rawType) else null)
            } else {
                serializer = found
            }
        }
        return if (serializer != null) {
            // Only serializers built here get wrapped, because they are made for the non-null
            // type, e.g. List<Int>? builds a List<Int> serializer and wraps it with nullable;
            // lookup hits return earlier as they are.
            if (isNull) (serializer as KSerializer<Any>).nullable else serializer as KSerializer<Any?>
        } else null
    }
}
