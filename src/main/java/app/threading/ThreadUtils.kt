/*
 * Reads the name of the current thread anew on every call.
 */
package app.threading

/**
 * Name of the calling thread, for the thread-check messages of this package.
 */
internal object ThreadUtils {
  fun threadName(): String = Thread.currentThread().name
}
