/*
 * Holds the nullable type and uri of one key retrieval method, both always written as keys.
 */
package xml.encryption.model

data class XmlEncryptionKeyRetrievalMethod(
    val type: String?,
    val uri: String?,
)
