/*
 * Carries a SessionCommand and a Bundle and passes both, the command first, either to
 * MediaSessionStub.B0 as a session task that returns its result, or to MediaSessionImpl.g as a
 * remote controller task.
 */
package androidx.media3.session;

import android.os.Bundle;

public final class R1_2 implements MediaSessionImpl.RemoteControllerTask, MediaSessionStub.SessionTask {
    public final Bundle b;
    public final SessionCommand a;

    public R1_2(SessionCommand sessionCommand, Bundle bundle) {
        this.a = sessionCommand;
        this.b = bundle;
    }

    @Override
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        return MediaSessionStub.B0(this.a, this.b, mediaSessionImpl, controllerInfo, i);
    }

    @Override
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.g(this.a, this.b, controllerCb, i);
    }
}
