/*
 * Writes and reads a DoubleArray one element at a time through DoubleSerializer, collecting
 * decoded values in a DoubleArrayBuilder.
 */
package app.serialization

import G3.A0_2
import G3.y0

internal object DoubleArraySerializer : A0_2<Double, DoubleArray, DoubleArrayBuilder>(DoubleSerializer) {
    override fun DoubleArray.h(): Int = size
    override fun o(): DoubleArray = DoubleArray(0)
    override fun k(decoder: F3.c_2, index: Int, builder: DoubleArrayBuilder, checkIndex: Boolean) {
        val decodeDoubleElement: Double = decoder.decodeDoubleElement(c, index)

        builder.apply {
            y0.c(this)
            val i: Int = size++
            data[i] = decodeDoubleElement
        }
    }

    /**
     * Wraps an existing array with size equal to its length, then asks for room for at least 10
     * values.
     */
    override fun DoubleArray.l(): DoubleArrayBuilder = DoubleArrayBuilder().also {
        it.data = this
        it.size = this.size
        it.b(10)
    }

    /**
     * Only the first size elements are written, even if content is longer.
     */
    override fun p(encoder: F3.d_2, content: DoubleArray, size: Int) { for (i in 0 until size) encoder.encodeDoubleElement(c, i, content[i]) }
}
