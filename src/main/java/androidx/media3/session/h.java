/*
 * Builds a NotificationChannel from an id and a visible name at a fixed importance; this
 * constructor needs API 26 or later.
 */
package androidx.media3.session;

import android.app.NotificationChannel;

public final class h {
    public static NotificationChannel a(String str, String str2) {
        // 2 is NotificationManager.IMPORTANCE_LOW
        return new NotificationChannel(str, str2, 2);
    }
}
