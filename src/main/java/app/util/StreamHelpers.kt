package app.util

import android.content.Context
import android.net.Uri
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.internal.util.AtomicThrowable
import io.reactivex.rxjava3.internal.util.ExceptionHelper
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicInteger
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.error.NoDefinitionFoundException
import org.koin.core.scope.Scope

object StreamHelpers : StackTraceTrimmingStrategy
{

    @JvmStatic
    fun resolveContext(scope: Scope): Context {
        return try {
            scope.get<Context>(Context::class, null, null)
        } catch (e: NoDefinitionFoundException) {
            // A missing Context definition is rethrown as MissingAndroidContextException with a setup hint.
            throw MissingAndroidContextException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
        }
    }

    // True for content://media URIs.
    @JvmStatic
    fun isMediaUri(uri: Uri?): Boolean {
        return uri != null && uri.scheme == "content" && uri.authority == "media"
    }

    @JvmStatic
    fun drainTerminal(i1: Observer<*>, integer: AtomicInteger, b: AtomicThrowable) {
        // Only the caller that moves the counter off 0 delivers the terminal event. Later calls do
        // nothing.
        if (integer.getAndIncrement() == 0) {
            val e = ExceptionHelper.terminate(b)
            if (e != null) {
                i1.onError(e)
            } else {
                i1.onComplete()
            }
        }
    }

    @JvmStatic
    fun emitErrorOrReport(i1: Observer<*>, e: Throwable, integer: AtomicInteger, b: AtomicThrowable) {
        // When ExceptionHelper.addThrowable does not accept e, the error goes to RxJavaPlugins.onError instead of the subscriber.
        if (ExceptionHelper.addThrowable(b, e)) {
            if (integer.getAndIncrement() == 0) {
                i1.onError(ExceptionHelper.terminate(b))
            }
        } else {
            RxJavaPlugins.onError(e)
        }
    }

    @JvmStatic
    fun drainNext(i1: Observer<Any>, o: Any, integer: AtomicInteger, b: AtomicThrowable) {
        // The item is delivered only when no other emission holds the counter.
        if (integer.get() == 0 && integer.compareAndSet(0, 1)) {
            i1.onNext(o)
            // A non-zero result means a terminal call arrived during delivery, so this thread
            // delivers it.
            if (integer.decrementAndGet() != 0) {
                val e = ExceptionHelper.terminate(b)
                if (e != null) {
                    i1.onError(e)
                } else {
                    i1.onComplete()
                }
            }
        }
    }

    @JvmField
    var revision: Int = 1

    // Stack traces longer than 1024 frames are cut down to their first and last 512 frames.
    override fun getTrimmedStackTrace(elements: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // E.g. 3000 frames keep indices 0..511 and 2488..2999.
        if (elements.size <= 1024) {
            return elements  // no need to truncate
        }

        return arrayOfNulls<StackTraceElement>(1024).apply {
            System.arraycopy(elements, 0, this, 0, 512)
            System.arraycopy(elements, elements.size - 512, this, 512, 512)
        }
    }
}
