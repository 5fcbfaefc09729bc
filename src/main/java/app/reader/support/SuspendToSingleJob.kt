package app.reader.support

import callbacks.ResultCallbacks

internal suspend fun <T : Any> SuspendToSingleJob(
    block: suspend () -> T?,
    callback: ResultCallbacks.ErrorConsumer<T>
): Unit {
    var result: T? = null
    // Any failure of block, cancellation included, is reported as an error and ends the call.
    val blockResult = runCatching { block() }.onFailure {
        if (!callback.isDone()) {
            callback.onError(it)
        }
        return
    }
    result = blockResult.getOrNull()
    runCatching {
        if (callback.isDone().not()) {
            // A null result becomes an error, never a success.
            result?.let { callback.onSuccess(it) } ?: callback.onError(
                NullPointerException(
                    "Result is null"
                )
            )
        }
    }.onFailure { error ->
        if (!callback.isDone()) {
            // An exception thrown by onSuccess itself is routed here.
            callback.onError(error)
        }
    }
}
