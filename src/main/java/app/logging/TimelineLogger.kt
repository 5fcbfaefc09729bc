/*
 * Sends timeline warnings to Android's log at warning level, under one fixed tag.
 */
package app.logging

import android.util.Log

/** Warnings about timeline input that the reading framework corrects on its own. */
object TimelineLogger {
    fun warn(message: String) {
        Log.w("TelnetroReaderFramework", message)
    }
}
