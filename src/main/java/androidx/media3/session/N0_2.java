/*
 * Holds a selector and two objects, used either as a session task or as a consumer of controller
 * listeners. The session task ignores the selector and passes the two stored tasks, a SessionTask
 * and a MediaItemPlayerTask, to MediaSessionStub.P in a single call.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class N0_2 implements Consumer, MediaSessionStub.SessionTask {

    // Selects which of the merged callbacks accept() performs.
    public final int a;

    public final Object b;

    public final Object c;

    public N0_2(int i, Object obj, Object obj2) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    @Override
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        return MediaSessionStub.P((MediaSessionStub.SessionTask) this.b, (MediaSessionStub.MediaItemPlayerTask) this.c, mediaSessionImpl, controllerInfo, i);
    }

    @Override
    public void accept(Object obj) {
        // Selector 0 reports a SessionError through MediaControllerImplBase.f; every other value
        // hands the legacy controller and its ControllerInfo to MediaControllerImplLegacy.g.
        switch (this.a) {
            case 0:
                MediaControllerImplBase.f((MediaControllerImplBase) this.b, (SessionError) this.c, (MediaController.Listener) obj);
                return;
            default:
                MediaControllerImplLegacy.g((MediaControllerImplLegacy) this.b, (MediaControllerImplLegacy.ControllerInfo) this.c, (MediaController.Listener) obj);
                return;
        }
    }
}
