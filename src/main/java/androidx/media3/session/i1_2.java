/*
 * Pairs an int a with an object b and passes both to whichever target matches the interface used:
 * a future result goes to MediaSessionStub.r0, a SessionError to MediaControllerStub.p, or a
 * PlayerWrapper to PlayerListener.o. Here the int is an argument, not a branch selector.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final /* synthetic */ class i1_2 implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, Consumer {
    public final /* synthetic */ int a;
    public final /* synthetic */ Object b;

    public /* synthetic */ i1_2(int i, Object obj) {
        this.a = i;
        this.b = obj;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        MediaSessionStub.r0((MediaSession.ControllerInfo) this.b, this.a, (com.google.common.util.concurrent.q_2) obj);
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.p(this.a, (SessionError) this.b, mediaControllerImplBase);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        PlayerWrapper playerWrapper = (PlayerWrapper) this.b;
        MediaSessionImpl.PlayerListener.o(this.a, playerWrapper, controllerCb, i);
    }

    /**
     * Takes the same two values as the first constructor in the opposite order and stores them in
     * the same fields.
     */
    public /* synthetic */ i1_2(MediaSession.ControllerInfo controllerInfo, int i) {
        this.b = controllerInfo;
        this.a = i;
    }
}
