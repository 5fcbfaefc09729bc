/*
 * Holds one object b with a tag a and serves four callback types, casting b to the type each
 * target takes. Only the listener event reads the tag; the three task paths always make one fixed
 * call, so the tag matters only when the instance is handed to a ListenerSet.
 */
package androidx.media3.session;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class i0_2 implements ListenerSet.Event, MediaControllerImplBase.RemoteSessionTask, MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {

    public final /* synthetic */ int a;
    public final /* synthetic */ Object b;

    public /* synthetic */ i0_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    /**
     * Tag 0 sends b as PlayerInfo to h0, and tag 1 sends it as a PlaybackException to I. Every
     * other tag sends it as a legacy ControllerInfo to MediaControllerImplLegacy.l, and a b of the
     * wrong type throws ClassCastException.
     */
    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        Player.Listener listener = (Player.Listener) obj;
        switch (this.a) {
            case 0:
                MediaControllerImplBase.h0((PlayerInfo) this.b, listener);
                break;
            case 1:
                MediaControllerImplBase.I((PlaybackException) this.b, listener);
                break;
            default:
                MediaControllerImplLegacy.l((MediaControllerImplLegacy.ControllerInfo) this.b, listener);
                break;
        }
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.SurfaceCallback.a((MediaControllerImplBase.SurfaceCallback) this.b, iMediaSession, i);
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.t((SessionPositionInfo) this.b, mediaControllerImplBase);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.m((SessionError) this.b, controllerCb, i);
    }
}
