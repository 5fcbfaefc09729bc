/*
 * Runnable that defers one controller-scoped call, with the constructor choosing kind. Kind 0
 * stores a legacy library stub and a string and calls MediaLibraryServiceLegacyStub.c. Kind 1
 * stores a MediaSessionImpl and a Runnable and calls MediaSessionImpl.v.
 */
package androidx.media3.session;

/** Runs the call selected by {@code kind} for a controller. */
public final class t1_2 implements Runnable {
  public final int kind;
  public final Object target;
  public final MediaSession.ControllerInfo controllerInfo;
  public final Object argument;

  public t1_2(MediaLibraryServiceLegacyStub mediaLibraryServiceLegacyStub,
      MediaSession.ControllerInfo controllerInfo, String str) {
    this.kind = 0;
    this.target = mediaLibraryServiceLegacyStub;
    this.controllerInfo = controllerInfo;
    argument = str;
  }

  /**
   * The controller comes first in this constructor and also leads the argument list of the call
   * that run makes.
   */
  public t1_2(MediaSession.ControllerInfo controllerInfo,
      MediaSessionImpl mediaSessionImpl, Runnable runnable) {
    this.kind = 1;
    this.target = mediaSessionImpl;
    argument = runnable;
    this.controllerInfo = controllerInfo;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (kind) {
      case 0:
        MediaLibraryServiceLegacyStub.c(((MediaLibraryServiceLegacyStub) this.target), controllerInfo,
            (String) argument);
        return;
      default:
        // The controller is passed before the session here, unlike case 0, where the stub goes
        // first.
        MediaSessionImpl.v(controllerInfo, (MediaSessionImpl) this.target, (Runnable) argument);
        return;
    }
  }
}
