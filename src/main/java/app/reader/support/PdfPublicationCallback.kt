package app.reader.support

import com.telnetro.readingsystem.base.PdfZalnoZo
import com.telnetro.readingsystem.exception.TelnetroException
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * Forwards an error (variant 0) or a loaded publication (any other variant) to the listener.
 */
class PdfPublicationCallback(val listener: SingleEmitter<PdfZalnoZo>, val variant: Int) : (Any?) -> Unit {
    /**
     * The value must match the variant. A null or other type throws ClassCastException, since both
     * casts are non-null.
     */
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> listener.onError(value as TelnetroException)
            else -> listener.onSuccess(value as PdfZalnoZo)
        }
    }
}
