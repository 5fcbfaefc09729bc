/*
 * Holds two objects and reads them according to the interface used. A string and Rating go to
 * MediaSessionStub.D, whose result is returned; SessionCommands and Player.Commands go to
 * MediaControllerStub.q or MediaSessionImpl.c. The last two paths share one type pair, so an
 * instance holding commands can feed both the controller side and the session side.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.Rating;

public final class n1_2 implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, MediaSessionStub.SessionTask {

    public final Object a;
    public final Object b;

    public n1_2(Object obj, Object other) {
        this.a = obj;
        this.b = other;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        return MediaSessionStub.D((String) this.a, (Rating) this.b, mediaSessionImpl, controllerInfo, i);
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.q((SessionCommands) this.a, (Player.Commands) this.b, mediaControllerImplBase);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.c((SessionCommands) this.a, (Player.Commands) this.b, controllerCb, i);
    }
}
