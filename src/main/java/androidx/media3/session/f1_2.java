/*
 * Bundles one stored object b with an int tag a and exposes it through three callback interfaces,
 * each casting b to the type its target needs. Only the session-task path reads the tag; apply and
 * invoke always use b the same way.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class f1_2 implements ListenerSet.Event, com.google.common.util.concurrent.f_2, MediaSessionStub.SessionTask {
    public final int a;
    public final Object b;

    public /* synthetic */ f1_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // com.google.common.util.concurrent.f_2
    public com.google.common.util.concurrent.q_2 apply(Object obj) {
        return MediaLibraryServiceLegacyStub.n((MediaLibraryServiceLegacyStub) this.b, (LibraryResult) obj);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        MediaControllerImplLegacy.t((MediaControllerImplLegacy.ControllerInfo) this.b, (Player.Listener) obj);
    }

    /**
     * Tag 2 treats b as a MediaItem. Any other tag treats b as another SessionTask and casts the
     * session to MediaLibrarySessionImpl, which throws ClassCastException for a plain session.
     */
    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        switch (this.a) {
            case 2:
                return MediaSessionStub.c0((MediaItem) this.b, mediaSessionImpl, controllerInfo, i);
            default:
                return MediaSessionStub.U((MediaSessionStub.SessionTask) this.b, (MediaLibrarySessionImpl) mediaSessionImpl, controllerInfo, i);
        }
    }
}
