/*
 * Captures a flag and an int for a remote-controller task that hands them to PlayerListener.k with
 * the int first, the reverse of the constructor's order.
 */
package androidx.media3.session;

public final class j2_2 implements MediaSessionImpl.RemoteControllerTask {

    public final /* synthetic */ boolean a;
    public final /* synthetic */ int b;

    public /* synthetic */ j2_2(boolean value, int i) {
        this.a = value;
        this.b = i;
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        boolean value = this.a;
        MediaSessionImpl.PlayerListener.k(this.b, value, controllerCb, i);
    }
}
