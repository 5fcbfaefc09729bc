/*
 * Delivers a stored PlayerInfo to each Player.Listener of a ListenerSet. Tag 0 routes through
 * MediaControllerImplBase.c0 and any other tag through i0.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class e0_2 implements ListenerSet.Event {
    public final int a;
    public final PlayerInfo b;

    public e0_2(PlayerInfo playerInfo, int i) {
        this.a = i;
        this.b = playerInfo;
    }

    /**
     * Casting obj to Player.Listener throws ClassCastException if the set holds other listener
     * types.
     */
    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        int i = this.a;
        PlayerInfo playerInfo = this.b;
        switch (i) {
            case 0:
                MediaControllerImplBase.c0(playerInfo, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplBase.i0(playerInfo, (Player.Listener) obj);
                return;
        }
    }
}
