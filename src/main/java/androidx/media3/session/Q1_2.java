/*
 * Remote controller task holding one value whose type depends on the selector. With 0 the value is
 * a MediaSessionImpl passed to MediaSessionImpl.e. With any other selector it must be a
 * DeviceInfo, passed to PlayerListener.t with the callback and integer.
 */
package androidx.media3.session;

import androidx.media3.common.DeviceInfo;

public final class Q1_2 implements MediaSessionImpl.RemoteControllerTask {
    // Selects which of the merged callbacks run() performs.
    public final int a;
    public final Object b;

    public Q1_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        switch (this.a) {
            case 0:
                MediaSessionImpl.e((MediaSessionImpl) this.b, controllerCb, i);
                return;
            default:
                MediaSessionImpl.PlayerListener.t((DeviceInfo) this.b, controllerCb, i);
                return;
        }
    }
}
