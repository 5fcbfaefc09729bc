/*
 * Holds two objects and serves three callback shapes with no selector, so each instance must be
 * built for the shape it will serve. As a listener event the pair is a legacy ControllerInfo and
 * an Integer. As a remote session task it is a controller and MediaMetadata, and as a consumer it
 * is a controller and SessionCommands.
 */
package androidx.media3.session;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class Q_2 implements MediaControllerImplBase.RemoteSessionTask, Consumer, ListenerSet.Event {
    public final Object a;
    public final Object b;

    public Q_2(Object obj, Object obj2) {
        this.a = obj;
        this.b = obj2;
    }

    @Override
    public void invoke(Object obj) {
        MediaControllerImplLegacy.y((MediaControllerImplLegacy.ControllerInfo) this.a, (Integer) this.b, (Player.Listener) obj);
    }

    @Override
    public void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.T((MediaControllerImplBase) this.a, (MediaMetadata) this.b, iMediaSession, i);
    }

    @Override
    public void accept(Object obj) {
        MediaControllerImplBase.i((MediaControllerImplBase) this.a, (SessionCommands) this.b, (MediaController.Listener) obj);
    }
}
