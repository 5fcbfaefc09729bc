/*
 * Exception for audio publication failures that forwards the error type's value to
 * TelnetroException.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import com.telnetro.readingsystem.exception.TelnetroException

public class AudioPublicationException(errorType: AudioPublicationErrorType, message: String) :
    TelnetroException(message, errorType.value)
