// Stand-in for the reading-system SDK (its encrypted-resource response), written from the calls in crypto/resources.
package crypto.responses

import com.telnetro.core.io.ResourceMetadata
import com.telnetro.core.io.ResourceResponse
import com.telnetro.readingsystem.base.EncryptionMethod
import com.telnetro.readingsystem.exception.DecryptionFailException
import crypto.resources.ResourceException
import java.io.ByteArrayInputStream
import java.io.InputStream
import xml.encryption.model.XmlEncryptionEntry

/** A resource listed as encrypted: its bytes are decrypted with the entry's method when read. */
class EncryptedResourceResponse(
    private val response: ResourceResponse,
    private val method: EncryptionMethod,
    private val entry: XmlEncryptionEntry,
) : ResourceResponse {
    override val metadata: ResourceMetadata
        get() = response.metadata.copy(encryption = null)

    override fun asBytes(): ByteArray = try {
        method.decrypt(response.asBytes(), response.metadata, entry) ?: throw DecryptionFailException()
    } catch (e: DecryptionFailException) {
        throw e
    } catch (e: Exception) {
        throw ResourceException.WrappedException(e)
    }

    override fun asInputStream(): InputStream = ByteArrayInputStream(asBytes())
}
