/*
 * Runnable that defers a call on a legacy stub or a legacy controller until it is executed. Kinds
 * 0 and 1 both take a MediaSessionLegacyStub and a PlayerWrapper but call different static
 * methods. Any other kind takes a MediaControllerImplLegacy and a MediaSessionCompat.Token.
 */
package androidx.media3.session;

import androidx.media3.session.legacy.MediaSessionCompat;

/** Runs the call selected by {@code kind} with the given target and argument. */
public final class p2_2 implements Runnable {
  public final int kind;

  public final Object target;
  public final Object argument;

  /**
   * Nothing here checks that obj and obj2 match the kind. A mismatch surfaces as a
   * ClassCastException inside run.
   */
  public p2_2(int i, Object obj, Object obj2) {
    this.kind = i;
    this.target = obj;
    this.argument = obj2;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.kind) {
      case 0:
        MediaSessionLegacyStub.b(((MediaSessionLegacyStub) this.target),
            (PlayerWrapper) this.argument);
        break;
      case 1:
        MediaSessionLegacyStub.t((MediaSessionLegacyStub) this.target,
            (PlayerWrapper) this.argument);
        break;
      default:
        MediaControllerImplLegacy.d((MediaControllerImplLegacy) this.target,
            (MediaSessionCompat.Token) this.argument);
        break;
    }
  }
}
