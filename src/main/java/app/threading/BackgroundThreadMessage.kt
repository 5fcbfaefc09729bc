/*
 * Error text for background-thread-only code, naming the calling thread.
 */
package app.threading

internal object BackgroundThreadMessage : () -> String {
  override fun invoke() = "Must be called on a background thread, was called on ${ThreadUtils.threadName()}."
}
