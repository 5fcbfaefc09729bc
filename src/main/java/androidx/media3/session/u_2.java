/*
 * Remote session task holding a controller and two ints. Kind 0 passes them to
 * MediaControllerImplBase.z and any other kind to w0, in each case followed by the binder and int
 * given to run.
 */
package androidx.media3.session;

public final class u_2 implements MediaControllerImplBase.RemoteSessionTask {
  public final int kind;
  public final MediaControllerImplBase controller;
  public final int first;
  public final int second;

  /**
   * Kind is the last parameter, after the two ints. The ints keep their order, first then second,
   * in both calls.
   */
  public u_2(MediaControllerImplBase mediaControllerImplBase, int i, int i2, int kind) {
    this.kind = kind;
    controller = mediaControllerImplBase;
    first = i;
    second = i2;
  }

  // MediaControllerImplBase$RemoteSessionTask
  @Override
  public final void run(IMediaSession iMediaSession, int i) {
    switch (kind) {
      case 0:
        MediaControllerImplBase.z(controller, first, second, iMediaSession, i);
        break;
      default:
        MediaControllerImplBase.w0(controller, first, second, iMediaSession, i);
        break;
    }
  }
}
