/*
 * Writes and reads a single Double directly, under the descriptor name kotlin.Double.
 */
package app.serialization

import G3.B0_2

object DoubleSerializer: C3.b_2<Double> {
    override val descriptor: E3.e_2 =
        B0_2("kotlin.Double", E3.d_2.d_3.a)

    override fun a(encoder: F3.f_2, value: Double) {
        encoder.encodeDouble(value)
    }

    override fun b(decoder: F3.e_2): Double = decoder.decodeDouble()
}
