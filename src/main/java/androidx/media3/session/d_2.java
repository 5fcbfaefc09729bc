/*
 * Defers a call on a session and one controller as a Runnable: tag 0 forwards both to
 * ConnectedControllersManager.d, and every other tag forwards them to MediaSessionImpl.l. The pair
 * is fixed at construction, so each run repeats the same call.
 */
package androidx.media3.session;

public final class d_2 implements Runnable {

    public final /* synthetic */ int a;
    public final /* synthetic */ MediaSessionImpl b;
    public final /* synthetic */ MediaSession.ControllerInfo c;

    public /* synthetic */ d_2(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        this.a = i;
        this.b = mediaSessionImpl;
        this.c = controllerInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                ConnectedControllersManager.d(this.b, this.c);
                break;
            default:
                MediaSessionImpl.l(this.b, this.c);
                break;
        }
    }
}
