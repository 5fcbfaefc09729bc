/*
 * Resolves an Android Context from the scope passed in, recognises media content URIs, shortens
 * long stack traces and serialises emissions to i through an AtomicInteger counter. A value is
 * emitted only when the counter moves from 0 to 1. For a terminal event, the first caller to raise
 * the counter from 0 delivers the error held in b_2 or calls a().
 */
package app.util

import C2.b_2
import C2.d_2
import android.content.Context
import android.net.Uri
import i2.i
import java.util.concurrent.atomic.AtomicInteger
import org.koin.core.error.NoDefinitionFoundException

object StreamHelpers : u1.a_2
{

    @JvmStatic
    fun resolveContext(scope: y4.a_2): Context {
        return try {
            scope.a(Context::class) as Context
        } catch (e: NoDefinitionFoundException) {
            // A missing Context definition is rethrown as k4.a_2 with setup guidance.
            throw k4.a_2("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
        }
    }

    // True for content://media URIs.
    @JvmStatic
    fun isMediaUri(uri: Uri?): Boolean {
        return uri != null && uri.scheme == "content" && uri.authority == "media"
    }

    @JvmStatic
    fun drainTerminal(i1: i<*>, integer: AtomicInteger, b: b_2) {
        if (integer.getAndIncrement() == 0) {
            val e = d_2.b(b)
            if (e != null) {
                i1.onError(e)
            } else {
                i1.a()
            }
        }
    }

    @JvmStatic
    fun emitErrorOrReport(i1: i<*>, e: Throwable, integer: AtomicInteger, b: b_2) {
        if (d_2.a(b, e)) {
            if (integer.getAndIncrement() == 0) {
                i1.onError(d_2.b(b))
            }
        } else {
            D2.a_2.b(e)
        }
    }

    @JvmStatic
    fun drainNext(i1: i<Any?>, o: Any?, integer: AtomicInteger, b: b_2) {
        if (integer.get() == 0 && integer.compareAndSet(0, 1)) {
            i1.c(o)
            // A non-zero count after the decrement means a terminal call arrived during c(o), so
            // that terminal is delivered here.
            if (integer.decrementAndGet() != 0) {
                val e = d_2.b(b)
                if (e != null) {
                    i1.onError(e)
                } else {
                    i1.a()
                }
            }
        }
    }

    @JvmField
    var revision: Int = 1

    // Stack traces longer than 1024 frames are cut down to their first and last 512 frames.
    override fun a(elements: Array<StackTraceElement?>): Array<StackTraceElement?> {
        if (elements.size <= 1024) {
            return elements  // no need to truncate
        }

        // For 1500 frames, indexes 0 to 511 and 988 to 1499 are kept; exactly 1024 frames return
        // the same array.
        return arrayOfNulls<StackTraceElement>(1024).apply {
            System.arraycopy(elements, 0, this, 0, 512)
            System.arraycopy(elements, elements.size - 512, this, 512, 512)
        }
    }
}
