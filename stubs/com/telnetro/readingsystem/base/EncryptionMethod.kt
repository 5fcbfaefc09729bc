// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import com.telnetro.core.io.ResourceMetadata
import xml.encryption.model.XmlEncryptionEntry

/**
 * A decryption algorithm for resources listed in META-INF/encryption.xml, registered under the
 * algorithm name (the EncryptionMethod Algorithm URI) it handles.
 */
interface EncryptionMethod {
    val name: String

    /** The decrypted bytes, or null when they cannot be decrypted. */
    fun decrypt(data: ByteArray, resourceMetadata: ResourceMetadata, xmlEncryptionInfo: XmlEncryptionEntry): ByteArray?
}
