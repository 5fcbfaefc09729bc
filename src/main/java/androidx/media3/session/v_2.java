/*
 * Pairs a target with an int. As a remote session task it casts target to MediaControllerImplBase.
 * As a media item player task it casts target to MediaSessionStub and passes the int, the player,
 * the controller and the item list to MediaSessionStub.Y. The stored target decides which method
 * can be called.
 */
package androidx.media3.session;

import java.util.List;

public final class v_2
    implements MediaControllerImplBase.RemoteSessionTask, MediaSessionStub.MediaItemPlayerTask {
  public final int value;
  public final Object target;

  public v_2(Object obj, int i) {
    this.target = obj;
    value = i;
  }

  // MediaControllerImplBase$RemoteSessionTask
  @Override
  public void run(IMediaSession iMediaSession, int i) {
    MediaControllerImplBase.L0(((MediaControllerImplBase) this.target), this.value, iMediaSession, i);
  }

  // MediaSessionStub$MediaItemPlayerTask
  @Override
  public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo, List list) {
    MediaSessionStub.Y(((MediaSessionStub) this.target), this.value, playerWrapper, controllerInfo, list);
  }
}
