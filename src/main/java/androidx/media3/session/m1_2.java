/*
 * Holds no state and serves three unrelated callbacks: a notification id taken from
 * DefaultMediaNotificationProvider.a, a first-frame notice sent to the controller, and a skip to
 * the next item on a player wrapper. With no fields, every instance behaves the same.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class m1_2 implements MediaControllerStub.ControllerTask, Consumer, DefaultMediaNotificationProvider.NotificationIdProvider {
    @Override // androidx.media3.session.DefaultMediaNotificationProvider.NotificationIdProvider
    public int getNotificationId(MediaSession mediaSession) {
        return DefaultMediaNotificationProvider.a(mediaSession);
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public void run(MediaControllerImplBase mediaControllerImplBase) {
        mediaControllerImplBase.onRenderedFirstFrame();
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        ((PlayerWrapper) obj).seekToNext();
    }
}
