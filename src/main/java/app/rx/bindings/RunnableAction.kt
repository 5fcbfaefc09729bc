package app.rx.bindings

import io.reactivex.rxjava3.functions.Action

/**
 * Wraps a Kotlin lambda as an RxJava Action, so run calls it with no arguments.
 */
class RunnableAction(val action: Function0<Unit>) : Action {
    override fun run() {
        action()
    }
}
