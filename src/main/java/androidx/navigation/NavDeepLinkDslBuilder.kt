/*
 * Builds a NavDeepLink by running the caller's block on a fresh NavDeepLinkDslBuilder and then
 * calling build. The reified overload passes T::class to the restricted overload. That overload
 * seeds the builder with basePath, the route class and typeMap before the block runs, so the block
 * can add to or override that route-based setup.
 */
package androidx.navigation

import androidx.annotation.RestrictTo
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Constructs a new [NavDeepLink] configured by [deepLinkBuilder].
 */
public fun navDeepLink(deepLinkBuilder: NavDeepLinkDslBuilder.() -> Unit): NavDeepLink {
    val builder = NavDeepLinkDslBuilder()
    // The block must run before build, since build reads whatever the block set.
    builder.deepLinkBuilder()
    return builder.build()
}

/** @suppress */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun <T : Any> navDeepLink(
    basePath: String,
    route: KClass<T>,
    typeMap: Map<KType, NavType<*>>,
    deepLinkBuilder: NavDeepLinkDslBuilder.() -> Unit
): NavDeepLink {
    return NavDeepLinkDslBuilder(basePath, route, typeMap).apply(deepLinkBuilder).build()
}

/**
 * Constructs a new [NavDeepLink] for the route class [T] under [basePath].
 */
public inline fun <reified T : Any> navDeepLink(
    basePath: String,
    typeMap: Map<KType, NavType<*>> = emptyMap(),
    noinline deepLinkBuilder: NavDeepLinkDslBuilder.() -> Unit = {},
): NavDeepLink {
    return navDeepLink(basePath, T::class, typeMap, deepLinkBuilder)
}
