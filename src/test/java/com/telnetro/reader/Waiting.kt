/*
 * Polls a condition while draining the main looper, so tests can wait for results posted from
 * background work.
 */
package com.telnetro.reader

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [condition] holds: the app's database and file work runs on
 * background schedulers and posts its results to the main thread.
 */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The condition is tested before the deadline, so a condition already true returns even if
        // the time is up; otherwise this throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(10)
    }
}
