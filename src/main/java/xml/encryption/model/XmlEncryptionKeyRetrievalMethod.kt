package xml.encryption.model

/**
 * Both fields are nullable, and each key is still required when parsing.
 */
internal data class XmlEncryptionKeyRetrievalMethod(
    val type: String?,
    val uri: String?,
)
