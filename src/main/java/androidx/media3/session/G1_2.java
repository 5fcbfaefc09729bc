/*
 * Packages one deferred call as a Runnable: each constructor stores its arguments and fixes the
 * selector, and run() later casts the stored objects back and passes them to a static method. The
 * first constructor leads to MediaLibrarySessionImpl.K and the second to
 * MediaPlayPauseKeyHandler.a.
 */
package androidx.media3.session;

import android.view.KeyEvent;

public final class G1_2 implements Runnable {

    public final Object c;
    public final Object d;
    public final MediaSession.ControllerInfo b;
    // Selects which of the merged callbacks run() performs.
    public final int a;

    /**
     * Fixes the selector at 0, so run() later casts c to MediaLibrarySessionImpl and d to q_2.
     */
    public G1_2(MediaLibrarySessionImpl mediaLibrarySessionImpl, com.google.common.util.concurrent.q_2 future, MediaSession.ControllerInfo controllerInfo) {
        this.a = 0;
        this.c = mediaLibrarySessionImpl;
        this.d = future;
        this.b = controllerInfo;
    }

    public G1_2(MediaSessionImpl.MediaPlayPauseKeyHandler mediaPlayPauseKeyHandler, MediaSession.ControllerInfo controllerInfo, KeyEvent keyEvent) {
        this.a = 1;
        this.c = mediaPlayPauseKeyHandler;
        this.b = controllerInfo;
        this.d = keyEvent;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                MediaLibrarySessionImpl.K((MediaLibrarySessionImpl) this.c, (com.google.common.util.concurrent.q_2) this.d, this.b);
                break;
            default:
                MediaSessionImpl.MediaPlayPauseKeyHandler.a((MediaSessionImpl.MediaPlayPauseKeyHandler) this.c, this.b, (KeyEvent) this.d);
                break;
        }
    }
}
