/*
 * Wraps one of three deferred session calls as a Runnable. The int tag in a picks the target, and
 * the stored objects b through e become its arguments, cast back to their expected types when run.
 * Running it again repeats the same call with the same objects.
 */
package androidx.media3.session;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class c_2 implements Runnable {

    public final /* synthetic */ int a;
    public final /* synthetic */ Object b;
    public final /* synthetic */ Object c;
    public final /* synthetic */ Object d;
    public final /* synthetic */ Object e;

    public /* synthetic */ c_2(Object first, Object second, Object third, Object fourth, int i) {
        this.a = i;
        this.b = first;
        this.c = second;
        this.d = third;
        this.e = fourth;
    }

    /**
     * Fixes the tag at 0 and stores the record in e and the second flag in d, which reverses their
     * parameter order. Because run reads by field, the call still gets manager, first flag,
     * record, then second flag.
     */
    public /* synthetic */ c_2(ConnectedControllersManager connectedControllersManager, AtomicBoolean atomicBoolean, ConnectedControllersManager.ConnectedControllerRecord connectedControllerRecord, AtomicBoolean otherAtomicBoolean) {
        this.a = 0;
        this.b = connectedControllersManager;
        this.c = atomicBoolean;
        this.d = otherAtomicBoolean;
        this.e = connectedControllerRecord;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                ConnectedControllersManager connectedControllersManager = (ConnectedControllersManager) this.b;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.c;
                ConnectedControllersManager.ConnectedControllerRecord connectedControllerRecord = (ConnectedControllersManager.ConnectedControllerRecord) this.e;
                AtomicBoolean otherAtomicBoolean = (AtomicBoolean) this.d;
                ConnectedControllersManager.a(connectedControllersManager, atomicBoolean, connectedControllerRecord, otherAtomicBoolean);
                break;
            case 1:
                MediaLibraryServiceLegacyStub mediaLibraryServiceLegacyStub = (MediaLibraryServiceLegacyStub) this.b;
                MediaSession.ControllerInfo controllerInfo = (MediaSession.ControllerInfo) this.c;
                MediaLibraryServiceLegacyStub.b(mediaLibraryServiceLegacyStub, controllerInfo, (Bundle) this.d, (String) this.e);
                break;
            // Every tag other than 0 and 1 lands here. The task comes from c and the controller
            // from d, so a caller of the general constructor must pass the task second and the
            // controller third.
            default:
                MediaSessionImpl mediaSessionImpl = (MediaSessionImpl) this.b;
                MediaSession.ControllerInfo controller = (MediaSession.ControllerInfo) this.d;
                MediaSessionStub.I0(mediaSessionImpl, controller, (MediaSessionStub.MediaItemPlayerTask) this.c, (List) this.e);
                break;
        }
    }
}
