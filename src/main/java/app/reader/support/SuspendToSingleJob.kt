/*
 * Runs a suspending block and settles an RxJava Single with its result. Exceptions from the block
 * or from onSuccess go to onError, a null result becomes a NullPointerException "Result is null",
 * and a disposed emitter receives nothing.
 */
package app.reader.support

import io.reactivex.rxjava3.core.SingleEmitter

internal suspend fun <T : Any> SuspendToSingleJob(
    block: suspend () -> T?,
    callback: SingleEmitter<T>
): Unit {
    var result: T? = null
    val blockResult = runCatching { block() }.onFailure {
        if (!callback.isDisposed) {
            callback.onError(it)
        }
        return
    }
    result = blockResult.getOrNull()
    runCatching {
        if (callback.isDisposed.not()) {
            result?.let { callback.onSuccess(it) } ?: callback.onError(
                NullPointerException(
                    "Result is null"
                )
            )
        }
    }.onFailure { error ->
        if (!callback.isDisposed) {
            callback.onError(error)
        }
    }
}
