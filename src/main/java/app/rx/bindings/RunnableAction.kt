package app.rx.bindings

/**
 * Wraps a Kotlin lambda as n2.a_2, so run calls it with no arguments.
 */
class RunnableAction(val action: Function0<Unit>) : n2.a_2 {
    override fun run() {
        action()
    }
}
