/*
 * Error text for code barred from the main thread, naming the caller.
 */
package app.threading

internal object NotMainThreadMessage : () -> String {
  override fun invoke() = "Must not be called on a main thread, was called on ${ThreadUtils.threadName()}."
}
