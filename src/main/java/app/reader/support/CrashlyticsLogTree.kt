/*
 * Timber tree that records every log except VERBOSE and DEBUG in Crashlytics. When no throwable is
 * given, it wraps the message in an Exception.
 */
package app.reader.support

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

internal class CrashlyticsLogTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return
        }
        FirebaseCrashlytics.getInstance().recordException(t ?: Exception(message))
    }
}
