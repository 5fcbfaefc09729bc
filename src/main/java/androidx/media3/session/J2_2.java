/*
 * Stores an integer and one object, and serves three task shapes whose casts decide which
 * constructor fits. Both session-side run methods cast a to MediaSessionStub and pass b ahead of
 * the player and controller; the controller-side run casts a to i instead.
 */
package androidx.media3.session;

import com.google.common.collect.i;

import java.util.List;

public final class J2_2 implements MediaSessionStub.MediaItemPlayerTask, MediaSessionStub.ControllerPlayerTask, MediaControllerStub.ControllerTask {

    public final int b;

    public final Object a;

    @Override
    public final void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo, List list) {
        MediaSessionStub.H0((MediaSessionStub) this.a, this.b, playerWrapper, controllerInfo, list);
    }

    /**
     * An instance built here must only run as a MediaControllerStub.ControllerTask; the other two
     * run methods would fail when casting a to MediaSessionStub.
     */
    public J2_2(int i1, i value) {
        this.b = i1;
        this.a = value;
    }

    @Override
    public void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.w(this.b, (i) this.a, mediaControllerImplBase);
    }

    public J2_2(MediaSessionStub mediaSessionStub, int i1) {
        this.a = mediaSessionStub;
        this.b = i1;
    }

    @Override
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo) {
        MediaSessionStub.x((MediaSessionStub) this.a, this.b, playerWrapper, controllerInfo);
    }
}
