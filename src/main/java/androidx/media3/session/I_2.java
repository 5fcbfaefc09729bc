/*
 * Binds a MediaControllerImplBase to three callback shapes: a remote session task whose target
 * depends on the selector, and two listener events that ignore it.
 */
package androidx.media3.session;

import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class I_2 implements MediaControllerImplBase.RemoteSessionTask, ListenerSet.IterationFinishedEvent, ListenerSet.Event {

    // Selects which of the merged callbacks run() performs.
    public final int a;
    public final MediaControllerImplBase b;

    public I_2(MediaControllerImplBase mediaControllerImplBase, int i) {
        this.a = i;
        this.b = mediaControllerImplBase;
    }

    /**
     * Selector 0 forwards to E0; every other value goes to I0.
     */
    @Override
    public final void run(IMediaSession iMediaSession, int i) {
        switch (this.a) {
            case 0:
                MediaControllerImplBase.E0(this.b, iMediaSession, i);
                break;
            default:
                MediaControllerImplBase.I0(this.b, iMediaSession, i);
                break;
        }
    }

    /**
     * Passes the listener and the FlagSet it receives, together with the controller, to z0.
     */
    @Override
    public final void invoke(Object obj, FlagSet flagSet) {
        MediaControllerImplBase.z0(this.b, (Player.Listener) obj, flagSet);
    }

    @Override
    public final void invoke(Object obj) {
        MediaControllerImplBase.H0(this.b, (Player.Listener) obj);
    }
}
