/*
 * Carries one float and forwards it unchanged, either to a controller callback through
 * MediaSessionImpl.PlayerListener.r or to a player listener through MediaControllerImplBase.e1.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class M0_2 implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask {

    public final float a;

    @Override
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.r(this.a, controllerCb, i);
    }

    public M0_2(float f) {
        this.a = f;
    }

    @Override
    public void invoke(Object obj) {
        MediaControllerImplBase.e1(this.a, (Player.Listener) obj);
    }
}
