/*
 * One-argument callback that discards any value; IGNORE_NEXT refers to this instance.
 */
package app.rx.bindings

object IgnoreNextFunction : Function1<Any, Unit> {
    override fun invoke(it: Any) {
    }
}
