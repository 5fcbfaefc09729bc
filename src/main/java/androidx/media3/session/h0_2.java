/*
 * Stores one object b and an int tag a, and lets that pair act as any of seven callback types,
 * each casting b to what its target expects. Only the listener event, the remote-session task and
 * the session-stub task read the tag; the other four paths always make the same call. Each path
 * reads the tag on its own, so one value can pick different branches: tag 1 goes to
 * MediaControllerImplLegacy.z as an event but to g1 as a remote-session task.
 */
package androidx.media3.session;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.media3.common.FlagSet;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class h0_2 implements ListenerSet.Event, MediaControllerImplBase.RemoteSessionTask, ListenerSet.IterationFinishedEvent, MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, MediaSessionLegacyStub.SessionTask, MediaSessionStub.SessionTask {

    public final /* synthetic */ int a;
    public final /* synthetic */ Object b;

    public /* synthetic */ h0_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        Player.Listener listener = (Player.Listener) obj;
        switch (this.a) {
            case 0:
                MediaControllerImplBase.q0((PlayerInfo) this.b, listener);
                break;
            default:
                MediaControllerImplLegacy.z((MediaControllerImplLegacy.ControllerInfo) this.b, listener);
                break;
        }
    }

    /**
     * Tag 8 reads b as a MediaItem for MediaSessionStub.Q. Every other tag reads it as
     * LibraryParams for A and casts the session to MediaLibrarySessionImpl, which fails with
     * ClassCastException for a plain session.
     */
    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        switch (this.a) {
            case 8:
                return MediaSessionStub.Q((MediaItem) this.b, mediaSessionImpl, controllerInfo, i);
            default:
                return MediaSessionStub.A((MediaLibraryService.LibraryParams) this.b, (MediaLibrarySessionImpl) mediaSessionImpl, controllerInfo, i);
        }
    }

    /**
     * Forwards the FlagSet from the finished iteration unchanged, together with the listener.
     */
    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object obj, FlagSet flagSet) {
        MediaControllerImplLegacy.u((MediaControllerImplLegacy) this.b, (Player.Listener) obj, flagSet);
    }

    /**
     * Tag 1 calls g1 with b as the controller. Any other tag, including 0, passes b as a
     * SurfaceCallback to SurfaceCallback.b.
     */
    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) {
        switch (this.a) {
            case 1:
                MediaControllerImplBase.g1((MediaControllerImplBase) this.b, iMediaSession, i);
                break;
            default:
                MediaControllerImplBase.SurfaceCallback.b((MediaControllerImplBase.SurfaceCallback) this.b, iMediaSession, i);
                break;
        }
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.r((Bundle) this.b, mediaControllerImplBase);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.w((PendingIntent) this.b, controllerCb, i);
    }

    @Override // androidx.media3.session.MediaSessionLegacyStub.SessionTask
    public void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.d((MediaSessionLegacyStub) this.b, controllerInfo);
    }
}
