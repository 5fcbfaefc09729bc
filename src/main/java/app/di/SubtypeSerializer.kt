/*
 * Holds a base class and builds its descriptor once, on first access, through DescriptorFactory
 * kind 0. PUBLICATION mode lets racing threads each build it while only one result is kept.
 */
package app.di

import kotlin.reflect.KClass

public class SubtypeSerializer<T>(@JvmField val baseKClass: KClass<T>) : G3.a_2<T>(1)
{

    @JvmField
    var annotationList: List<Annotation> = emptyList()

    @JvmField
    val descriptorDelegate: Lazy<Any?> = lazy(LazyThreadSafetyMode.PUBLICATION, DescriptorFactory(this, 0))

    constructor(baseKClass: KClass<T>, annotations: Array<Annotation>) : this(baseKClass) {
        annotationList = annotations.asList()
    }

    public override val descriptor: E3.e_2
        get() = descriptorDelegate.value as E3.e_2

    override fun toString(): String = "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseKClass)"
}
