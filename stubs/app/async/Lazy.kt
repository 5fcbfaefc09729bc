// Stand-in for the reading-system SDK: the error sink that FunctionAdapter's error branch hands a Throwable to.
package app.async

/** Receives the errors of an asynchronous job; the SDK's engine implements it. */
interface Lazy {
    fun handleError(error: Throwable)
}
