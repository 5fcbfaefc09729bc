/*
 * Throwable callback that discards its argument; IGNORE_ERROR refers to this instance.
 */
package app.rx.bindings

object IgnoreErrorFunction : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {}
}
