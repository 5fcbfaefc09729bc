/*
 * Keeps one object and a selector, and can act as a listener consumer, a listener event, a remote
 * controller task or a legacy session task. The two run methods ignore the selector and cast b to
 * Player.Commands or to MediaSessionLegacyStub. accept and invoke read the selector differently,
 * so one selector value leads to different casts on each path.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class O0_2 implements Consumer, ListenerSet.Event, MediaSessionImpl.RemoteControllerTask, MediaSessionLegacyStub.SessionTask {

    // Selects which of the merged callbacks is performed.
    public final int a;

    public final Object b;

    public O0_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.x((Player.Commands) this.b, controllerCb, i);
    }

    @Override
    public void accept(Object obj) {
        // Selector 0 treats b as a MediaControllerImplBase; any other value treats it as a
        // MediaController.
        switch (this.a) {
            case 0:
                MediaControllerImplBase.t((MediaControllerImplBase) this.b, (MediaController.Listener) obj);
                return;
            default:
                MediaController.a((MediaController) this.b, (MediaController.Listener) obj);
                return;
        }
    }

    @Override
    public void invoke(Object obj) {
        // Here the split is reversed: 1 treats b as a legacy ControllerInfo, and every other
        // value, including 0, treats it as the legacy controller itself.
        switch (this.a) {
            case 1:
                MediaControllerImplLegacy.x((MediaControllerImplLegacy.ControllerInfo) this.b, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplLegacy.p((MediaControllerImplLegacy) this.b, (Player.Listener) obj);
                return;
        }
    }

    @Override
    public void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.j((MediaSessionLegacyStub) this.b, controllerInfo);
    }
}
