/*
 * Keeps a growable DoubleArray plus a count of filled slots; a() returns a copy cut to that count,
 * and data must be assigned before a() or b() is called.
 */
package app.serialization

import G3.y0

internal class DoubleArrayBuilder : y0<DoubleArray>() {
    override fun a(): DoubleArray = data.copyOf(size)
    override fun b(requestedSize: Int) {
        val localData = data

        if (localData.size < requestedSize) {
            val times = localData.size.times(2)

            // The new length is twice the old or the requested size, whichever is larger: length 4
            // with request 5 gives 8, request 20 gives 20.
            data = localData.copyOf(
                when {
                    requestedSize < times -> times
                    else -> requestedSize
                }
            )
        }
    }

    override fun d(): Int = size

    lateinit var data: DoubleArray
    @JvmField
    var size = 0
}
