// Stand-in for the reading-system SDK (a helper of its zip reader), written from the calls in zip/chunks.
package util

import java.security.MessageDigest

/** The SHA-1 digest of the bytes. */
internal fun ByteArray.sha1(): ByteArray = MessageDigest.getInstance("SHA-1").digest(this)
