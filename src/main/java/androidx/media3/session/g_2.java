/*
 * Creates a foreground-service PendingIntent for the given intent, with request code 0 and
 * caller-supplied flags.
 */
package androidx.media3.session;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class g_2 {
    public static PendingIntent b(Context context, Intent intent, int i) {
        return PendingIntent.getForegroundService(context, 0, intent, i);
    }
}
