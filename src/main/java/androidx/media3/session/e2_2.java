/*
 * Captures one int and forwards it in one of two ways. Used as a Consumer, it goes to
 * MediaSessionStub.y with a player wrapper; run as a remote-controller task, it goes to
 * PlayerListener.s with a controller callback.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class e2_2 implements Consumer, MediaSessionImpl.RemoteControllerTask {
    public final int a;

    public e2_2(int i) {
        this.a = i;
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        MediaSessionStub.y(this.a, (PlayerWrapper) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.s(this.a, controllerCb, i);
    }
}
