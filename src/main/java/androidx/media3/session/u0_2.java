/*
 * Carries one boolean to three kinds of receiver. As a ListenerSet event it calls
 * MediaControllerImplBase.b with a Player.Listener. As a remote controller task it calls
 * MediaSessionImpl.PlayerListener.n. As a Consumer it calls MediaSessionStub.e0 with a
 * PlayerWrapper. The methods share no state but the flag, so one instance can be reused for all
 * three.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class u0_2
    implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask, Consumer {
  public final boolean value;

  public u0_2(boolean z) {
    this.value = z;
  }

  // ListenerSet$Event
  @Override
  public void invoke(Object obj) {
    MediaControllerImplBase.b(value, (Player.Listener) obj);
  }

  // MediaSessionImpl$RemoteControllerTask
  @Override
  public void run(MediaSession.ControllerCb controllerCb, int i) {
    MediaSessionImpl.PlayerListener.n(value, controllerCb, i);
  }

  @Override
  public void accept(Object obj) {
    MediaSessionStub.e0(value, (PlayerWrapper) obj);
  }
}
