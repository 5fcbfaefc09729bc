/*
 * Listener event that hands the stored PlaybackParameters and a player listener to
 * MediaControllerImplBase.N when the selector is 0, or to b0 for any other value. The constructor
 * takes the selector first.
 */
package androidx.media3.session;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class O_2 implements ListenerSet.Event {
    // Selects which of the merged callbacks invoke() performs.
    public final int a;
    public final PlaybackParameters b;

    @Override
    public final void invoke(Object obj) {
        switch (this.a) {
            case 0:
                MediaControllerImplBase.N(this.b, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplBase.b0(this.b, (Player.Listener) obj);
                return;
        }
    }

    public O_2(int i, PlaybackParameters playbackParameters) {
        this.a = i;
        this.b = playbackParameters;
    }
}
