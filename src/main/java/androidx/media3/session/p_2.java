/*
 * Runnable that forwards a stored target and argument to one of four static calls chosen by kind.
 * The casts in each branch fix what the two objects must be: 0 pairs a MediaControllerHolder with
 * a MediaController, 1 a t_2 with an ArrayList, 2 a MediaSessionImpl with a t_2, and any other
 * value a MediaSessionImpl with a ControllerInfo.
 */
package androidx.media3.session;

import com.google.common.util.concurrent.t_2;

import java.util.ArrayList;

/** Runs the call selected by {@code kind} with the given target and argument. */
public final class p_2 implements Runnable {
  public final int kind;
  public final Object target;
  public final Object argument;

  public p_2(int i, Object obj, Object obj2) {
    this.kind = i;
    target = obj;
    this.argument = obj2;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (kind) {
      case 0:
        MediaController.Builder.a((MediaControllerHolder) target, (MediaController) argument);
        return;
      case 1:
        // Here target holds the t_2 and argument holds the list. In case 2 the t_2 sits in
        // argument instead.
        MediaLibraryServiceLegacyStub.h((t_2) target, (ArrayList) argument);
        return;
      case 2:
        MediaSessionImpl.p(((MediaSessionImpl) target), (t_2) argument);
        return;
      default:
        MediaSessionImpl.s((MediaSessionImpl) target, (MediaSession.ControllerInfo) argument);
        return;
    }
  }
}
