/*
 * Carries one PlaybackException to two kinds of receivers: each Player.Listener in a ListenerSet
 * via MediaControllerImplBase.M, and each remote controller callback via PlayerListener.d. Neither
 * path branches, so the same exception reaches every receiver.
 */
package androidx.media3.session;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class l0_2 implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask {

    public final PlaybackException a;

    public l0_2(PlaybackException playbackException) {
        this.a = playbackException;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        MediaControllerImplBase.M(this.a, (Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.d(this.a, controllerCb, i);
    }
}
