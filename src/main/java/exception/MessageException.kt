/*
 * Exception that carries only a message, which it hands to TelnetroException.
 */
package exception

import com.telnetro.readingsystem.exception.TelnetroException

class MessageException(message: String) : TelnetroException(message)
