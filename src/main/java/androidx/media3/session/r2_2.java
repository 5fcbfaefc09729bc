/*
 * Session task that, given a controller, calls MediaSessionLegacyStub.o when kind is 0 and
 * MediaSessionLegacyStub.g for any other value.
 */
package androidx.media3.session;

public final class r2_2
    implements MediaSessionLegacyStub.SessionTask {
  public final int kind;
  public final MediaSessionLegacyStub stub;

  /**
   * Fixes the stub and kind here. The controller arrives later, with each call to run.
   */
  public  r2_2(MediaSessionLegacyStub mediaSessionLegacyStub, int kind) {
    this.kind = kind;
    stub = mediaSessionLegacyStub;
  }

  // MediaSessionLegacyStub$SessionTask
  @Override

  public final void run(MediaSession.ControllerInfo controllerInfo) {
    switch (kind) {
      case 0:
          MediaSessionLegacyStub.o(stub, controllerInfo);
        break;
      default:
        MediaSessionLegacyStub.g(stub, controllerInfo);
        break;
    }
  }
}
