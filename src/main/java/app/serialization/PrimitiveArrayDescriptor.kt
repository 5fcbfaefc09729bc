/*
 * Describes an array of a primitive, named by appending Array to primitive.a().
 */
package app.serialization

import G3.X_2

internal class PrimitiveArrayDescriptor internal constructor(
    primitive: E3.e_2,
) : X_2(primitive) {

    @JvmField
    val arrayName: String = primitive.a() + "Array"

    override fun a(): String = arrayName
}
