/*
 * Defers a call on a legacy session stub for a controller given at run time. Tag 0 forwards to
 * MediaSessionLegacyStub.m and every other tag to n, always with the same stub.
 */
package androidx.media3.session;

public final class n2_2 implements MediaSessionLegacyStub.SessionTask {

    public final /* synthetic */ int a;
    public final MediaSessionLegacyStub b;

    public /* synthetic */ n2_2(MediaSessionLegacyStub mediaSessionLegacyStub, int i) {
        this.a = i;
        this.b = mediaSessionLegacyStub;
    }

    @Override // androidx.media3.session.MediaSessionLegacyStub.SessionTask
    public final void run(MediaSession.ControllerInfo controllerInfo) {
        switch (this.a) {
            case 0:
                MediaSessionLegacyStub.m(this.b, controllerInfo);
                break;
            default:
                MediaSessionLegacyStub.n(this.b, controllerInfo);
                break;
        }
    }
}
