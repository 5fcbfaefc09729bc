package app.store

import java.nio.ByteBuffer
import java.security.SecureRandom
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.qualifier.Qualifier
import org.koin.ext.getFullName

/**
 * Equality and hashing go only by uuid, so two separately constructed stores compare equal only if
 * their random uuids match.
 */
@OptIn(ExperimentalUuidApi::class)
class StateStore(
  val debug: Boolean = false,
) {
  // Random version 4 UUID: version nibble in byte 6, variant bits in byte 8
  val uuid: String = run {
    val bytes = ByteArray(16)
    SecureRandom().nextBytes(bytes)
    bytes[6] = ((bytes[6].toInt() and 0x0f) or 0x40).toByte()
    bytes[8] = ((bytes[8].toInt() and 0x3f) or 0x80).toByte()
    val mostSignificantBits = ByteBuffer.wrap(bytes).getLong(0)
    val leastSignificantBits = ByteBuffer.wrap(bytes).getLong(8)
    (if (mostSignificantBits == 0L && leastSignificantBits == 0L) {
      Uuid.NIL
    } else {
      Uuid.fromLongs(mostSignificantBits, leastSignificantBits)
    }).toString()
  }

  internal val bindings: LinkedHashSet<SingleInstanceFactory<*>> = LinkedHashSet()
  internal val bindingsByKey: LinkedHashMap<String, InstanceFactory<*>> = LinkedHashMap()
  internal val subscriptions: LinkedHashSet<Qualifier> = LinkedHashSet()
  internal val pendingEvents: ArrayList<Any> = ArrayList()

  @PublishedApi
  internal fun register(binding: InstanceFactory<*>) {
    // Bindings are keyed by type plus name, so a repeat registration replaces the earlier binding
    // but keeps its original position in the map's iteration order.
    val key = "${binding.beanDefinition.primaryType.getFullName()}::${binding.beanDefinition.qualifier}"

    bindingsByKey[key] = binding
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is StateStore) return false

    // Only uuid takes part; the collections below never affect equality.
    if (uuid != other.uuid) return false

    return true
  }

  override fun hashCode(): Int {
    return uuid.hashCode()
  }
}
