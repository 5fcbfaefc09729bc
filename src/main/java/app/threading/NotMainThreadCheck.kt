/*
 * True on any thread other than the one running the main looper.
 */
package app.threading

import android.os.Looper

internal class NotMainThreadCheck : () -> Boolean {
  override fun invoke(): Boolean = !Looper.getMainLooper().isCurrentThread
}
