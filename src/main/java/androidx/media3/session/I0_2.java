package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

/**
 * Stateless holder of four unrelated callbacks, one per interface: seeking a PlayerWrapper back,
 * notifying a listener through MediaControllerImplBase.B, running MediaControllerStub.A on a
 * controller, and calling onRenderedFirstFrame on a controller callback with the given integer.
 * With no fields, one instance behaves the same for every call.
 */
public final class I0_2 implements ListenerSet.Event, MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, Consumer {
    @Override
    public final void accept(Object obj) {
        ((PlayerWrapper) obj).seekBack();
    }

    @Override
    public final void invoke(Object listener) {
        MediaControllerImplBase.B((Player.Listener) listener);
    }

    @Override
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.A(mediaControllerImplBase);
    }

    @Override
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        controllerCb.onRenderedFirstFrame(i);
    }
}
