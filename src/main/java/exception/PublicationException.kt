/*
 * Exception that holds an audio publication error type and an optional message, and passes the
 * message and the type's value to TelnetroException. Equality uses only the type and errorMessage,
 * so two instances with the same pair are equal whatever their stack trace or cause.
 */
package exception

import com.telnetro.readingsystem.formatadapter.wpaudiobook.AudioPublicationErrorType
import com.telnetro.readingsystem.exception.TelnetroException

class PublicationException(
    val type: AudioPublicationErrorType,
    val errorMessage: String?
) : TelnetroException(errorMessage, type.value) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PublicationException) return false
        if (type != other.type) return false
        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // A null message adds 0, which stays consistent with equals treating two null messages as
        // equal.
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WpPublicationException(type=$type, errorMessage=$errorMessage)"
    }
}
