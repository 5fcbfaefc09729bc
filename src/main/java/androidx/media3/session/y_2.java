/*
 * Holds a controller and an index. As a remote session task, the index picks
 * MediaControllerImplBase.y for 0, m for 1 and v for any other value. As a Consumer it ignores the
 * index and passes the incoming listener to v0.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class y_2
    implements MediaControllerImplBase.RemoteSessionTask, Consumer {
  public final int index;
  public final MediaControllerImplBase controller;

  /**
   * The index is stored unchecked, so a negative or large value takes the default branch.
   */
  public y_2(MediaControllerImplBase mediaControllerImplBase,
      int i) {
    this.index = i;
    controller = mediaControllerImplBase;
  }

  @Override
  public void accept(Object obj) {
    // Needs only the controller and the listener, so the same instance works as a Consumer
    // whatever its index.
    MediaControllerImplBase.v0(controller, (MediaController.Listener) obj);
  }

  // MediaControllerImplBase$RemoteSessionTask
  @Override
  public void run(IMediaSession iMediaSession, int i) {

    switch (this.index) {
      case 0:
        MediaControllerImplBase.y(controller, iMediaSession, i);
        return;
      case 1:
        MediaControllerImplBase.m(controller, iMediaSession, i);
        return;
      default:
        MediaControllerImplBase.v(controller, iMediaSession, i);
    }
  }
}
