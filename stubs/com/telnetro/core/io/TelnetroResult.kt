// Stand-in for the reading-system SDK (com.telnetro.core.io), written from the app's calls.
package com.telnetro.core.io

import com.telnetro.readingsystem.exception.TelnetroException

/** The outcome of an SDK operation: its data, or the exception that ended it. */
sealed class TelnetroResult<out T> {
    data class Success<out T>(val data: T) : TelnetroResult<T>()
    data class Error(val exception: TelnetroException) : TelnetroResult<Nothing>()

    fun getOrNull(): T? = (this as? Success<T>)?.data

    fun getOrThrow(): T = when (this) {
        is Success -> data
        is Error -> throw exception
    }

    inline fun onSuccess(action: (T) -> Unit): TelnetroResult<T> {
        if (this is Success) action(data)
        return this
    }

    inline fun onError(action: (TelnetroException) -> Unit): TelnetroResult<T> {
        if (this is Error) action(exception)
        return this
    }
}
