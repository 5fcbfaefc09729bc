/*
 * True when the current thread name starts with the Firebase blocking-thread prefix.
 */
package app.threading

internal class BlockingThreadNameCheck : () -> Boolean {
  override fun invoke(): Boolean {
    return ThreadUtils
      .threadName()
      .startsWith(prefix = "Firebase Blocking Thread #")
  }
}
