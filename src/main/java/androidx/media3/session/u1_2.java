/*
 * Runnable that dispatches a stored target and argument to one of five static calls: kinds 0 to 3
 * each have a branch, and any other value takes the last one. Kinds 0 and 1 serve
 * MediaLibraryServiceLegacyStub, 2 a MediaSessionImpl, 3 a MediaSessionLegacyStub.SessionTask and
 * the default a MediaSessionStub.
 */
package androidx.media3.session;

import androidx.media3.session.legacy.MediaBrowserServiceCompat;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;

/** Runs the call selected by {@code kind} with the given target and argument. */
public final class u1_2 implements Runnable {
  public final int kind;
  public final Object target;
  public final Object argument;

  /**
   * From kind 2 on, the argument must be a ControllerInfo. A mismatched pair throws
   * ClassCastException in run.
   */
  public u1_2(int kind, Object target, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (kind) {
      case 0:
        MediaLibraryServiceLegacyStub.i((ListenableFuture) target,
            (MediaBrowserServiceCompat.Result) argument);
        return;
      case 1:
        // Target must be the BrowserLegacyCb itself, with the list as argument.
        MediaLibraryServiceLegacyStub.BrowserLegacyCb.a((MediaLibraryServiceLegacyStub.BrowserLegacyCb) target,
            (ArrayList) argument);
        return;
      case 2:
        MediaSessionImpl.u(((MediaSessionImpl) target), (MediaSession.ControllerInfo) argument);
        return;
      case 3:
        // Target here is a task rather than a stub. The static call receives the task together
        // with the controller.
        MediaSessionLegacyStub.c(((MediaSessionLegacyStub.SessionTask) target),
            (MediaSession.ControllerInfo) argument);
        return;
      default:
        MediaSessionStub.j0(((MediaSessionStub) target),
            (MediaSession.ControllerInfo) argument);
        return;
    }
  }
}
