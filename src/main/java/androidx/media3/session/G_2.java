/*
 * Holds two objects and serves three callback shapes, one for each implemented interface. Each
 * method casts a and b to the types its target expects and passes them on with its own arguments.
 * The stored objects must match the interface the caller uses, or the cast throws a
 * ClassCastException.
 */
package androidx.media3.session;

import android.app.PendingIntent;

import androidx.media3.common.Rating;
import androidx.media3.common.util.Consumer;
import androidx.media3.session.legacy.MediaDescriptionCompat;

public final class G_2 implements MediaControllerImplBase.RemoteSessionTask, Consumer, MediaSessionLegacyStub.SessionTask {

    public final Object a;
    public final Object b;

    public G_2(Object obj, Object obj2) {
        this.a = obj;
        this.b = obj2;
    }

    @Override
    public void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.G0((MediaControllerImplBase) this.a, (Rating) this.b, iMediaSession, i);
    }

    @Override
    public void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.e((MediaSessionLegacyStub) this.a, (MediaDescriptionCompat) this.b, controllerInfo);
    }

    @Override
    public void accept(Object obj) {
        MediaControllerImplBase.a1((MediaControllerImplBase) this.a, (PendingIntent) this.b, (MediaController.Listener) obj);
    }
}
