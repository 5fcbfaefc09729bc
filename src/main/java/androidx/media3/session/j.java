/*
 * Defers one of three two-argument calls as a Runnable, chosen by tag a. Tag 0 hands a controller
 * holder and browser to MediaBrowser.Builder.a, tag 1 passes b and c to
 * MediaLibraryServiceLegacyStub.j, and any other tag passes a session and an Intent to
 * MediaSessionService.a.
 */
package androidx.media3.session;

import android.content.Intent;

import com.google.common.util.concurrent.t_2;

public final class j implements Runnable {

    public final /* synthetic */ int a;
    public final /* synthetic */ Object b;
    public final /* synthetic */ Object c;

    public /* synthetic */ j(int i, Object obj, Object other) {
        this.a = i;
        this.b = obj;
        this.c = other;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                MediaBrowser.Builder.a((MediaControllerHolder) this.b, (MediaBrowser) this.c);
                break;
            case 1:
                MediaLibraryServiceLegacyStub.j((t_2) this.b, (com.google.common.util.concurrent.q_2) this.c);
                break;
            default:
                MediaSessionService.a((MediaSessionImpl) this.b, (Intent) this.c);
                break;
        }
    }
}
