/*
 * No-argument callback that does nothing; EMPTY_ACTION refers to this instance.
 */
package app.rx.bindings

object EmptyActionFunction : Function0<Unit> {
    override fun invoke() {}
}
