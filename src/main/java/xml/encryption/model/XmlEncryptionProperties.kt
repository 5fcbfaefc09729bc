/*
 * Holds an optional compression method and original length, each round-tripped through JSON, null
 * included.
 */
package xml.encryption.model

data class XmlEncryptionProperties(
    val compressionMethod: Int?,
    val originalLength: Int?,
)
