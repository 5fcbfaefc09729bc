/*
 * Groups standalone helpers for hashing, waiting on tasks, finishing builders, finding Koin
 * scopes, obtaining cancellable continuations and making one-element sets. They share no state and
 * need no call order; only the continuation helper changes its argument, through atomic updaters.
 */
package app.tasks

import android.content.ComponentCallbacks

import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.CancellationException

import kotlinx.coroutines.suspendCancellableCoroutine

import app.coroutines.k_2
import app.coroutines.t_2

public class TaskUtils {
    public companion object {
        /**
         * A new MessageDigest per call means concurrent callers share nothing; the result is
         * always 20 bytes.
         */
        public fun sha1(bytes: ByteArray): ByteArray {
            val messageDigest = MessageDigest.getInstance("SHA-1")
            messageDigest.update(bytes, 0, bytes.size)
            return messageDigest.digest()
        }

        /**
         * If j() is already true the outcome is read directly: a non-null g() is rethrown, else a
         * true i() becomes a CancellationException, else h() is returned; otherwise the coroutine
         * suspends until TaskCompletionHandler, registered with b(), resumes it.
         */
        public suspend fun awaitTask(task: V0.f_2<*>): Any? {

            if (task.j()) {
                val exception = task.g()
                if (exception != null) {
                    throw exception
                }
                if (task.i()) {
                    throw CancellationException("Task " + task + " was cancelled normally.")
                }
                return task.h()
            }

            return suspendCancellableCoroutine<Any?> { co ->
                task.b(TaskCompletionHandler(co))
            }
        }

        /**
         * Returns the shared N2.g_2.b instead of the builder when backing.i, read after c(), is
         * zero or less.
         */
        public fun build(builder: N2.g_2<*>): N2.g_2<*> {
            val backing = builder.a
            backing.c()
            return if (backing.i <= 0) N2.g_2.b else builder
        }

        /**
         * The first matching type decides the scope; other components use the started Koin
         * application, and calling before it starts throws IllegalStateException.
         */
        public fun koinScope(callbacks: ComponentCallbacks): y4.a_2 {
            val scope: y4.a_2
            if (callbacks is n4.a_2) {
                scope = callbacks.a()
            } else if (callbacks is p4.b_2) {
                scope = callbacks.a()
            } else if (callbacks is p4.a_2) {
                scope = callbacks.b().a.b
            } else {
                val koinApplication = q4.a_2.b
                if (koinApplication == null) {
                    throw IllegalStateException("KoinApplication has not been started")
                }
                scope = koinApplication.a.b
            }
            return scope
        }

        @Suppress("UNCHECKED_CAST")
        public fun <T> getOrCreateCancellableContinuation(delegate: Q2.e_2<T>): k_2<T> {
            if (delegate !is v3.e_2<*>) {
                return k_2(1, delegate)
            }
            var claimed: k_2<T>? = null
            // Try to claim a reusable continuation held by the dispatched delegate
            claim@ while (true) {
                val reusableUpdater = v3.e_2.h_2
                val state = reusableUpdater.get(delegate)
                val reusableClaimed = v3.f_2.b
                if (state == null) {
                    reusableUpdater.set(delegate, reusableClaimed)
                    break
                }
                if (state is k_2<*>) {
                    do {
                        if (reusableUpdater.compareAndSet(delegate, state, reusableClaimed)) {
                            claimed = state as k_2<T>
                            break@claim
                        }
                    } while (reusableUpdater.get(delegate) === state)
                    continue
                }
                if (state !== reusableClaimed && state !is Throwable) {
                    throw IllegalStateException(("Inconsistent state " + state).toString())
                }
            }
            if (claimed != null) {
                val stateUpdater = k_2.g
                val continuationState = stateUpdater.get(claimed)
                var reused: k_2<T>? = null
                // A claimed k_2 whose state is a t_2 with non-null d gets o() and is replaced by a
                // new one; any other is reset and returned.
                if (continuationState is t_2 && continuationState.d != null) {
                    claimed.o()
                } else {
                    // Reset the claimed continuation so it can be reused
                    k_2.f.set(claimed, 536870911)
                    stateUpdater.set(claimed, q3.b_2.a)
                    reused = claimed
                }
                if (reused != null) {
                    return reused
                }
            }
            return k_2(2, delegate)
        }

        public fun singletonSet(element: Any?): Set<Any?> {
            val set = Collections.singleton(element)
            return set
        }
    }
}
