/*
 * Defers one of two calls as a Runnable. Tag 0 passes a controller and a ControllerTask to
 * MediaControllerStub.u, and any other tag passes a session and controller info to
 * MediaSessionImpl.D.
 */
package androidx.media3.session;

public final class l1_2 implements Runnable {

    public final /* synthetic */ int a;
    public final /* synthetic */ Object b;
    public final /* synthetic */ Object c;

    public /* synthetic */ l1_2(int i, Object obj, Object other) {
        this.a = i;
        this.b = obj;
        this.c = other;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                MediaControllerStub.u((MediaControllerImplBase) this.b, (MediaControllerStub.ControllerTask) this.c);
                break;
            default:
                MediaSessionImpl.D((MediaSessionImpl) this.b, (MediaSession.ControllerInfo) this.c);
                break;
        }
    }
}
