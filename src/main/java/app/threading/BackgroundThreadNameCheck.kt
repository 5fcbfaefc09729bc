/*
 * True when the current thread name starts with the Firebase background-thread prefix.
 */
package app.threading

internal class BackgroundThreadNameCheck : () -> Boolean {
  override fun invoke(): Boolean {
    val threadName = ThreadUtils.threadName()

    return threadName.startsWith(prefix = "Firebase Background Thread #")
  }
}
