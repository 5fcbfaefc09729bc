/*
 * Session task that, given a controller, calls MediaSessionLegacyStub.p when kind is 0 and
 * MediaSessionLegacyStub.s otherwise, passing the stored stub.
 */
package androidx.media3.session;

public final class q2_2 implements MediaSessionLegacyStub.SessionTask {
  public final int kind;
  public final MediaSessionLegacyStub stub;

  /**
   * Kind is stored without a range check, so every value other than 0 takes the default branch.
   */
  public q2_2(MediaSessionLegacyStub mediaSessionLegacyStub, int i) {
    this.kind = i;
    stub = mediaSessionLegacyStub;
  }

  // MediaSessionLegacyStub$SessionTask
  @Override
  public final void run(MediaSession.ControllerInfo controllerInfo) {
    switch (kind) {
      case 0:
        MediaSessionLegacyStub.p(stub, controllerInfo);
        break;
      default:
        MediaSessionLegacyStub.s(stub, controllerInfo);
        break;
    }
  }
}
