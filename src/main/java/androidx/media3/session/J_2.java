/*
 * Holds one value and a selector, and forwards the value to a static handler picked by the
 * selector, either as a remote controller task or as a listener event. Each branch casts the value
 * to its own type, so the selector given to the constructor must match the kind of value stored.
 */
package androidx.media3.session;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.ListenerSet;

import com.google.common.collect.i;

public final class J_2 implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask {

    // Selects which of the merged callbacks is performed.
    public final int a;

    public final Object b;

    public J_2(Object obj, int i1) {
        this.a = i1;
        this.b = obj;
    }

    /**
     * Selectors 2, 3 and 4 pick the SessionError, i and TrackSelectionParameters cases; any other
     * value, for example 0 or 5, is treated as MediaMetadata.
     */
    @Override
    public void run(MediaSession.ControllerCb controllerCb, int i1) {
        switch (this.a) {
            case 2:
                MediaSessionImpl.z((SessionError) this.b, controllerCb, i1);
                return;
            case 3:
                MediaSessionImpl.a((i) this.b, controllerCb, i1);
                return;
            case 4:
                MediaSessionImpl.PlayerListener.a((TrackSelectionParameters) this.b, controllerCb, i1);
                return;
            default:
                MediaSessionImpl.PlayerListener.v((MediaMetadata) this.b, controllerCb, i1);
                return;
        }
    }

    /**
     * Selector 0 casts b to AudioAttributes; every other value casts it to PlaybackException for
     * MediaControllerImplLegacy.q.
     */
    @Override
    public void invoke(Object obj) {
        switch (this.a) {
            case 0:
                MediaControllerImplBase.b1((AudioAttributes) this.b, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplLegacy.q((PlaybackException) this.b, (Player.Listener) obj);
                return;
        }
    }
}
