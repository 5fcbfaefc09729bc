/*
 * Sealed hierarchy of resource errors under TelnetroException, so a when over a caught
 * ResourceException can cover every kind. Most subtypes carry a fixed message, while
 * UnsupportedResource, InvalidEncryption and the EncryptionError subtypes have none.
 */
package crypto.resources

import com.telnetro.readingsystem.exception.TelnetroException

sealed class ResourceException(
  message: String? = null,
) : TelnetroException(message) {
    class UnsupportedResource : ResourceException()

    class InvalidEncryption : ResourceException()

    sealed class EncryptionError : ResourceException() {
        class EncryptionErrorA : EncryptionError()

        class EncryptionErrorB : EncryptionError()

        class EncryptionErrorC : EncryptionError()
    }

    /**
     * Only the wrapped exception's message is kept; it is not passed on as a cause.
     */
    class WrappedException(
      e: Exception,
    ) : ResourceException(
        message = e.message,
    )

    class EncodingFailure : ResourceException(
        message = "Unexpected encoding error",
    )

    /**
     * Thrown by EncryptedResourceProvider when an entry names an algorithm with no registered
     * EncryptionMethod; a null name is printed as null.
     */
    class UnknownAlgorithm(
      algorithm: String?,
    ) : ResourceException(
        message = "No EncryptionMethod implementation found for algorithmName: $algorithm.",
    )

    class InvalidBaseUrl : ResourceException(
        message = "Invalid base URL",
    )

    class InvalidChunkOffset : ResourceException(
        message = "Invalid start offset in chunk",
    )

    class InvalidUrl : ResourceException(
        message = "Invalid URL",
    )

    /**
     * Thrown by EncryptedResourceProvider.fetch for any ranged request on an encrypted entry.
     */
    class RangeNotSupported : ResourceException(
        message = "Range not supported for encrypted content.",
    )

    class ResourceNotFound : ResourceException(
        message = "Resource was not found",
    )
}
