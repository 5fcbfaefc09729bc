/*
 * Pairs a target with an int for two remote tasks. The binder run casts target to
 * MediaControllerImplBase, and the controller-callback run casts it to MediaItem. Calling the
 * method whose cast does not fit the target throws ClassCastException.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;

public final class v0_2
    implements MediaControllerImplBase.RemoteSessionTask, MediaSessionImpl.RemoteControllerTask {
  public final int value;
  public final Object target;

  public v0_2(Object obj, int i) {
    this.target = obj;
    value = i;
  }

  // MediaControllerImplBase$RemoteSessionTask
  @Override
  public void run(IMediaSession iMediaSession, int i) {
    MediaControllerImplBase.r0(((MediaControllerImplBase) this.target), this.value, iMediaSession, i);
  }

  // MediaSessionImpl$RemoteControllerTask
  @Override
  public void run(MediaSession.ControllerCb controllerCb, int i) {
    MediaSessionImpl.PlayerListener.l(((MediaItem) this.target), value, controllerCb, i);
  }
}
