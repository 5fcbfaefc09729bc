/*
 * Carries one int to two kinds of receiver. As a ListenerSet event it calls
 * MediaControllerImplBase.D with a Player.Listener. As a remote controller task it calls
 * MediaSessionImpl.PlayerListener.c with the callback and int.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class w_2
    implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask {
  public final int value;

  public  w_2(int i) {
    value = i;
  }

  // ListenerSet$Event
  @Override
  public void invoke(Object obj) {
    MediaControllerImplBase.D(value, (Player.Listener) obj);
  }

  // MediaSessionImpl$RemoteControllerTask
  @Override
  public void run(MediaSession.ControllerCb controllerCb, int i) {
    MediaSessionImpl.PlayerListener.c(value, controllerCb, i);
  }
}
