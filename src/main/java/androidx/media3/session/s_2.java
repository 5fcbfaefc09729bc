/*
 * Pairs a target with an int for two remote tasks. The run that takes a session binder casts
 * target to MediaControllerImplBase, while the run that takes a controller callback casts it to
 * Timeline. Calling the method whose cast does not fit the stored target throws
 * ClassCastException.
 */
package androidx.media3.session;

import androidx.media3.common.Timeline;

public final class s_2
    implements MediaControllerImplBase.RemoteSessionTask, MediaSessionImpl.RemoteControllerTask {
  public final int value;
  public final Object target;

  public s_2(Object obj, int i) {
    this.target = obj;
    value = i;
  }

  // MediaControllerImplBase$RemoteSessionTask
  @Override
  public void run(IMediaSession iMediaSession, int i) {
    MediaControllerImplBase.h(((MediaControllerImplBase) this.target), this.value, iMediaSession, i);
  }

  // MediaSessionImpl$RemoteControllerTask
  @Override
  public void run(MediaSession.ControllerCb controllerCb, int i) {
    MediaSessionImpl.PlayerListener.j(((Timeline) this.target), value, controllerCb, i);
  }
}
