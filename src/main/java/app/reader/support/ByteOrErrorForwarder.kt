package app.reader.support

import io.reactivex.rxjava3.core.SingleEmitter
import com.telnetro.readingsystem.exception.TelnetroException

// Kind 0 forwards a byte array as success, any other kind forwards a TelnetroException as error.
internal class ByteOrErrorForwarder(
    private val callback: SingleEmitter<ByteArray>,
    private val kind: Int
) : (Any?) -> Any {
    /**
     * Casts without checking, so a result of the wrong type for this kind throws
     * ClassCastException instead of reaching the callback.
     */
    override fun invoke(result: Any?): Any {
        when (this.kind) {
            0 -> {
                val bytes = result as ByteArray
                this.callback.onSuccess(bytes)
            }
            else -> {
                this.callback.onError(result as TelnetroException)
            }
        }
        return Unit
    }
}
