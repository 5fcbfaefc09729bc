package app.bookmark.repository

import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.exception.TelnetroException
import io.reactivex.rxjava3.core.SingleEmitter

class ErrorForwarder(
    private val emitter: SingleEmitter<Any>,
    private val index: Int
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        // Index 0 replaces the TelnetroException with a generic exception that has a fixed
        // message. Index 1 emits success. Any other index forwards the exception unchanged.
        when (index) {
            0 -> {
                value as TelnetroException
                emitter.onError(Exception("failed to collapse content location"))
                return Unit
            }
            1 -> {
                value as ZalnoZoNavigation
                emitter.onSuccess(value)
                return Unit
            }
        }
        value as TelnetroException
        emitter.onError(value)
        return Unit
    }
}
