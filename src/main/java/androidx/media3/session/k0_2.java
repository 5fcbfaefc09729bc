/*
 * Feeds a stored PlayerInfo to each Player.Listener of a ListenerSet. Tag 0 picks
 * MediaControllerImplBase.g0 and every other tag picks S.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class k0_2 implements ListenerSet.Event {
    public final int a;
    public final PlayerInfo b;

    public k0_2(PlayerInfo playerInfo, int i) {
        this.a = i;
        this.b = playerInfo;
    }

    /**
     * A listener that is not a Player.Listener makes the cast throw ClassCastException.
     */
    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        int i = this.a;
        PlayerInfo playerInfo = this.b;
        switch (i) {
            case 0:
                MediaControllerImplBase.g0(playerInfo, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplBase.S(playerInfo, (Player.Listener) obj);
                return;
        }
    }
}
