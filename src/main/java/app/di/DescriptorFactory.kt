/*
 * Produces a value lazily by kind: kind 0 builds the descriptor for SubtypeSerializer around its
 * base class, kind 1 builds one for kotlin.Unit, and other kinds run a DeferredAction's callback
 * and return Unit.
 */
package app.di

import G3.l0_2
import app.callback.DeferredAction

class DescriptorFactory(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val s = target as SubtypeSerializer<*>
            E3.b_2(
                E3.l_2.b("kotlinx.serialization.Polymorphic", E3.c_2.a_2.a, emptyArray<E3.e_2>(), ActionHandler(s, 0)),
                s.baseKClass
            )
        }
        1 -> E3.l_2.b("kotlin.Unit", E3.n_2.d_2.a, emptyArray<E3.e_2>(), ActionHandler(target as l0_2<*>, 1))
        else -> run {
            (target as DeferredAction).callback.invoke()
            Unit
        }
    }
}
