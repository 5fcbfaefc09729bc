/*
 * Gives each store a random UUID string as its identity and keeps insertion-ordered registries;
 * register files provider bindings under a type-and-name key, and equality and hashing depend only
 * on the UUID.
 */
package app.store

import app.codec.ByteCodec
import app.events.Subscription
import app.random.SecureRandomHolder
import app.random.UuidValue
import app.tracing.BeanHolder
import app.tracing.ProviderBinding
import app.util.toStableTypeString

class StateStore(
  val debug: Boolean = false,
) {
  // Random version 4 UUID: version nibble in byte 6, variant bits in byte 8
  val uuid: String = run {
    val bytes = ByteArray(16)
    SecureRandomHolder.random.nextBytes(bytes)
    bytes[6] = ((bytes[6].toInt() and 0x0f) or 0x40).toByte()
    bytes[8] = ((bytes[8].toInt() and 0x3f) or 0x80).toByte()
    val mostSignificantBits = ByteCodec.readLong(bytes, 0)
    val leastSignificantBits = ByteCodec.readLong(bytes, 8)
    (if (mostSignificantBits == 0L && leastSignificantBits == 0L) {
      UuidValue.NIL
    } else {
      UuidValue(mostSignificantBits, leastSignificantBits)
    }).toString()
  }

  internal val bindings: LinkedHashSet<BeanHolder<*>> = LinkedHashSet()
  /**
   * Keyed by "<stable type string>::<name>", so type Foo with name a lands under "Foo::a".
   */
  internal val bindingsByKey: LinkedHashMap<String, ProviderBinding<*>> = LinkedHashMap()
  internal val subscriptions: LinkedHashSet<Subscription> = LinkedHashSet()
  internal val pendingEvents: ArrayList<Any> = ArrayList()

  @PublishedApi
  internal fun register(binding: ProviderBinding<*>) {
    val key = "${binding.definition.type.toStableTypeString()}::${binding.definition.name}"

    // A later binding with the same key replaces the earlier one but keeps its place in iteration
    // order.
    bindingsByKey[key] = binding
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is StateStore) return false

    // Separately built stores differ by UUID even with identical registries; debug and the
    // collections are ignored.
    if (uuid != other.uuid) return false

    return true
  }

  override fun hashCode(): Int {
    return uuid.hashCode()
  }
}
