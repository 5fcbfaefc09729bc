/*
 * Holds two objects with no tag, and each of its four interfaces reads them as different types: a
 * stub and controller for MediaSessionStub.F0, a controller and MediaItem for
 * MediaControllerImplBase.F, PlayerInfo and BundlingExclusions for MediaControllerStub.v, or a
 * SessionCommand and Bundle for MediaSessionImpl.q. Nothing records which pair was stored, so an
 * instance must be used only through the interface that matches its contents; any other use fails
 * on the first cast.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Consumer;

public final class j0_2 implements MediaControllerImplBase.RemoteSessionTask, MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, Consumer {

    public final /* synthetic */ Object a;
    public final /* synthetic */ Object b;

    public /* synthetic */ j0_2(Object obj, Object other) {
        this.a = obj;
        this.b = other;
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        MediaSessionStub mediaSessionStub = (MediaSessionStub) this.a;
        MediaSession.ControllerInfo controllerInfo = (MediaSession.ControllerInfo) this.b;
        PlayerWrapper playerWrapper = (PlayerWrapper) obj;
        MediaSessionStub.F0(mediaSessionStub, controllerInfo, playerWrapper);
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.F((MediaControllerImplBase) this.a, (MediaItem) this.b, iMediaSession, i);
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.v((PlayerInfo) this.a, (PlayerInfo.BundlingExclusions) this.b, mediaControllerImplBase);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.q((SessionCommand) this.a, (Bundle) this.b, controllerCb, i);
    }
}
