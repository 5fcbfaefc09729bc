/*
 * Error text for blocking-thread-only code, naming the calling thread.
 */
package app.threading

internal object BlockingThreadMessage : () -> String {
  override fun invoke() = "Must be called on a blocking thread, was called on ${ThreadUtils.threadName()}."
}
