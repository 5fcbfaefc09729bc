/*
 * Holds the key retrieval methods for XmlEncryptionEntry; a null list round-trips through JSON as
 * null.
 */
package xml.encryption.model

data class XmlEncryptionKeyInfo(
    val retrievalMethods: ArrayList<XmlEncryptionKeyRetrievalMethod>?,
)
