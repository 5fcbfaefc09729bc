/*
 * Adapts a callback result to a Single emitter, chosen by index: 0 emits the locator of a
 * ContentLocation, and any other index emits the in-range items of a navigation references result.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import io.reactivex.rxjava3.core.SingleEmitter

class ResultForwarder(
    private val emitter: SingleEmitter<Any>,
    private val index: Int
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (index) {
            0 -> {
                val location = value as ContentLocation
                emitter.onSuccess(location.locator)
                return Unit
            }
        }
        val result = value as FetchNavigationItemReferencesResult
        emitter.onSuccess(result.itemsInRange)
        return Unit
    }
}
