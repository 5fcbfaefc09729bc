/*
 * Runnable that hands a stored pair to one of two static methods. Kind 0 sends a ListenableFuture
 * and a MediaBrowserServiceCompat.Result to MediaLibraryServiceLegacyStub.d. Any other kind sends
 * a MediaNotificationManager and a MediaSession to MediaSessionService.c.
 */
package androidx.media3.session;

import androidx.media3.session.legacy.MediaBrowserServiceCompat;

import com.google.common.util.concurrent.ListenableFuture;

/** Runs the call selected by {@code kind} with the given target and argument. */
public final class r1_2 implements Runnable {

  public final int kind;

  public final Object target;
  public final Object argument;

  /**
   * Target and argument must suit the branch that kind picks. They are cast only when run
   * executes.
   */
  public r1_2(int i, Object obj, Object obj2) {
    this.kind = i;
    target = obj;
    argument = obj2;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (kind) {
      case 0:
        MediaLibraryServiceLegacyStub.d((ListenableFuture) target,
            (MediaBrowserServiceCompat.Result) argument);
        return;
      default:
        MediaSessionService.c((MediaNotificationManager) target, (MediaSession) argument);
        return;
    }
  }
}
