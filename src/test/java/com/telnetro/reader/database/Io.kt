/*
 * Blocking helpers for the DAO tests. observe and Completable.io wait for a terminal event while
 * driving the main looper. Single.io unwraps exactly one value, first takes a Flowable's first
 * emission, and publication fakes a ZalnoZo with a dynamic proxy.
 */
package com.telnetro.reader.database

import com.telnetro.reader.waitFor
import com.telnetro.readingsystem.base.ZalnoZo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.TestObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * Room refuses queries on the main thread, and the repositories deliver on it: these run a DAO's
 * or repository's source on Schedulers.io() while the main looper runs, until it ends.
 */
fun <T : Any> Single<T>.observe(): TestObserver<T> =
    subscribeOn(Schedulers.io()).test().also { o -> waitFor { o.await(10, TimeUnit.MILLISECONDS) } }

/**
 * assertNoErrors fails on an error, and single() fails if no value came, so tests that expect an
 * error call observe instead.
 */
fun <T : Any> Single<T>.io(): T = observe().assertNoErrors().values().single()

fun Completable.io() {
    // assertComplete fails if the Completable ended with an error.
    subscribeOn(Schedulers.io()).test().also { o -> waitFor { o.await(10, TimeUnit.MILLISECONDS) } }.assertComplete()
}

/** The first value a Flowable emits. */
fun <T : Any> Flowable<T>.first(): T = firstOrError().io()

/** A publication that only has the URL the app keys its stored rows by, and no content to read. */
fun publication(defaultLocatorUrl: String) = Proxy.newProxyInstance(ZalnoZo::class.java.classLoader, arrayOf(ZalnoZo::class.java)) { _, method, _ ->
    when (method.name) {
        "getDefaultLocatorUrl" -> defaultLocatorUrl
        "getContentLocation" -> null
        else -> throw UnsupportedOperationException(method.name)
    }
} as ZalnoZo
