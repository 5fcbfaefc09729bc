/*
 * Stores a selector and two objects and offers three callback shapes. Only accept() reads the
 * selector, while the two run methods cast b and c by fixed rules, so the stored values must match
 * the shape the caller will use.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.view.Surface;

import androidx.media3.common.util.Consumer;

public final class M_2 implements MediaControllerImplBase.RemoteSessionTask, Consumer, MediaSessionStub.SessionTask {

    // Selects which of the merged callbacks accept() performs.
    public final int a;

    public final Object b;

    public final Object c;

    public M_2(int i, Object obj, Object obj2) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    /**
     * Casts the session to MediaLibrarySessionImpl, so this task works only on a library session;
     * b is read as a String and c as LibraryParams.
     */
    @Override
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        return MediaSessionStub.f0((String) this.b, (MediaLibraryService.LibraryParams) this.c, (MediaLibrarySessionImpl) mediaSessionImpl, controllerInfo, i);
    }

    @Override
    public void accept(Object obj) {
        // Selector 1 goes to MediaControllerImplBase.O; any other value, including 0, goes to the
        // legacy compat callback.
        switch (this.a) {
            case 1:
                MediaControllerImplBase.O((MediaControllerImplBase) this.b, (Bundle) this.c, (MediaController.Listener) obj);
                return;
            default:
                MediaControllerImplLegacy.ControllerCompatCallback.a((MediaControllerImplLegacy.ControllerCompatCallback) this.b, (Bundle) this.c, (MediaController.Listener) obj);
                return;
        }
    }

    /**
     * Needs b to be the controller and c a Surface, both passed ahead of the session and integer.
     */
    @Override
    public void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.C0((MediaControllerImplBase) this.b, (Surface) this.c, iMediaSession, i);
    }
}
