/*
 * Runnable that calls one single-argument static method on its target, chosen by kind: 0 for a
 * MediaControllerImplBase, 1 for a MediaSessionImpl, and any other value for a
 * MediaSessionService.
 */
package androidx.media3.session;

/** Runs the call selected by {@code kind} on the given target. */
public final class p0_2 implements Runnable {
  public final int kind;
  public final Object target;

  /**
   * The target must be the class that kind selects. A mismatch throws ClassCastException when run
   * executes, not at construction.
   */
  public p0_2(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (kind) {
      case 0:
        MediaControllerImplBase.J((MediaControllerImplBase) this.target);
        break;
      case 1:
        MediaSessionImpl.o((MediaSessionImpl) this.target);
        break;
      default:
        MediaSessionService.d(((MediaSessionService) this.target));
        break;
    }
  }
}
