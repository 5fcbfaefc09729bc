/*
 * Listener event that passes a controller, an integer and a player listener to one of three static
 * methods, picked by the selector.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class N_2 implements ListenerSet.Event {

    // Selects which of the merged callbacks invoke() performs.
    public final int a;

    public final MediaControllerImplBase b;

    public final int c;

    /**
     * The second argument becomes the forwarded value c and the third becomes the selector a, so
     * new N_2(impl, 7, 1) calls y0 with 7.
     */
    public N_2(MediaControllerImplBase mediaControllerImplBase, int i, int i2) {
        this.a = i2;
        this.b = mediaControllerImplBase;
        this.c = i;
    }

    @Override
    public final void invoke(Object obj) {
        MediaControllerImplBase mediaControllerImplBase = this.b;
        // 0 picks p, 1 picks y0, and any other value picks s.
        switch (this.a) {
            case 0:
                MediaControllerImplBase.p(mediaControllerImplBase, this.c, (Player.Listener) obj);
                return;
            case 1:
                MediaControllerImplBase.y0(mediaControllerImplBase, this.c, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplBase.s(mediaControllerImplBase, this.c, (Player.Listener) obj);
                return;
        }
    }
}
