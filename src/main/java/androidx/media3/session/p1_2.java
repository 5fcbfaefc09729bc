/*
 * Holds an int and two objects so one instance can serve either as a controller task or as a
 * notification-change callback. Which constructor was used decides which method can be called,
 * since each method casts the same two fields to different types. No kind is stored, so calling
 * the other method throws ClassCastException.
 */
package androidx.media3.session;

import android.os.Bundle;

public final class p1_2 implements MediaControllerStub.ControllerTask,
    MediaNotification.Provider.Callback {
  public final int value;
  public final Object target;
  public final Object argument;

  /**
   * Controller-task layout: target holds the command and argument holds the bundle, as run
   * expects.
   */
  public p1_2(int i, SessionCommand sessionCommand, Bundle bundle) {
    this.target = sessionCommand;
    this.argument = bundle;
    value = i;
  }

  /**
   * Notification layout: target holds the manager and argument holds the session, as
   * onNotificationChanged expects.
   */
  public p1_2(MediaNotificationManager mediaNotificationManager,
      int i, MediaSession mediaSession) {
    this.target = mediaNotificationManager;
    value = i;
    this.argument = mediaSession;
  }

  @Override // MediaNotification$Provider$Callback
  public void onNotificationChanged(MediaNotification mediaNotification) {
    MediaNotificationManager.c(((MediaNotificationManager) this.target), value, (MediaSession) this.argument,
        mediaNotification);
  }

  // MediaControllerStub$ControllerTask
  @Override
  public void run(MediaControllerImplBase mediaControllerImplBase) {
    MediaControllerStub.B(value, (SessionCommand) this.target, (Bundle) this.argument, mediaControllerImplBase);
  }
}
