package androidx.media3.session;

/** Runs the call selected by {@code kind} with the given target and argument. */
public final class q_2 implements Runnable {
  public final int kind;
  public final Object target;
  public final Object argument;

  public q_2(int i, Object obj, Object obj2) {
    this.kind = i;
    this.target = obj;
    this.argument = obj2;
  }

  @Override // java.lang.Runnable
  public final void run() {
    // Kind 0 expects a controller holder and a controller. Any other kind expects a session and
    // controller info.
    switch (kind) {
      case 0:
        MediaControllerHolder.b((MediaControllerHolder) this.target, (MediaController) this.argument);
        return;
      default:
        MediaSessionImpl.I((MediaSessionImpl) this.target, (MediaSession.ControllerInfo) this.argument);
        return;
    }
  }
}
