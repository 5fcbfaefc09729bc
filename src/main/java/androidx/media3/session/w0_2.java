/*
 * Remote session task that needs no data beyond its controller. Kind 0 calls
 * MediaControllerImplBase.i1 and any other value calls x0, each with the binder and int passed to
 * run.
 */
package androidx.media3.session;

public final class w0_2 implements MediaControllerImplBase.RemoteSessionTask {
  public final int kind;
  public final MediaControllerImplBase controller;

  public w0_2(MediaControllerImplBase mediaControllerImplBase,
      int i) {
    this.kind = i;
    this.controller = mediaControllerImplBase;
  }

  // MediaControllerImplBase$RemoteSessionTask
  @Override
  public final void run(IMediaSession iMediaSession, int i) {
    switch (kind) {
      case 0:
        MediaControllerImplBase.i1(this.controller, iMediaSession, i);
        break;
      default:
        MediaControllerImplBase.x0(this.controller, iMediaSession, i);
        break;
    }
  }
}
