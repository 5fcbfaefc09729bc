/*
 * Creates a PendingIntent that launches the given intent as a foreground service, with the
 * caller's request code and a fixed flag.
 */
package androidx.media3.session;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

public final class f_2 {
    public static PendingIntent a(Service service, int i, Intent intent) {
        // 67108864 is PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getForegroundService(service, i, intent, 67108864);
    }
}
