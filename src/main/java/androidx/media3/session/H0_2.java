/*
 * Wraps one MediaControllerImplBase so it can be used in two ways: as a remote session task it
 * forwards to U0 with the session and integer, and as a listener event it forwards to B0.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class H0_2 implements MediaControllerImplBase.RemoteSessionTask, ListenerSet.Event {

    public final MediaControllerImplBase a;

    public H0_2(MediaControllerImplBase mediaControllerImplBase) {
        this.a = mediaControllerImplBase;
    }

    @Override
    public final void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.U0(this.a, iMediaSession, i);
    }

    @Override
    public final void invoke(Object obj) {
        MediaControllerImplBase.B0(this.a, (Player.Listener) obj);
    }
}
