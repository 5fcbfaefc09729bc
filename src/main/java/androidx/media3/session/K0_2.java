/*
 * Pairs one object with a flag and passes both, the flag after the object, to a static method
 * chosen only by the interface the caller uses, since there is no selector. The object must be a
 * MediaItem for the session task, AudioAttributes for the consumer, or a MediaControllerImplBase
 * for the listener event.
 */
package androidx.media3.session;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class K0_2 implements ListenerSet.Event, MediaSessionStub.SessionTask, Consumer {

    public final boolean a;

    public final Object b;

    @Override
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        return MediaSessionStub.K((MediaItem) this.b, this.a, mediaSessionImpl, controllerInfo, i);
    }

    public K0_2(Object obj, boolean z) {
        this.b = obj;
        this.a = z;
    }

    @Override
    public void accept(Object obj) {
        MediaSessionStub.D0((AudioAttributes) this.b, this.a, (PlayerWrapper) obj);
    }

    @Override
    public void invoke(Object obj) {
        MediaControllerImplBase.e((MediaControllerImplBase) this.b, this.a, (Player.Listener) obj);
    }
}
