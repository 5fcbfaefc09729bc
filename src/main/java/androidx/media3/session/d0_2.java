/*
 * Carries a PlayerInfo snapshot to each Player.Listener in a ListenerSet, with the tag a choosing
 * which MediaControllerImplBase notifier runs: 0 picks F0 and every other value picks G. The obj
 * argument must be a Player.Listener or the cast throws.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class d0_2 implements ListenerSet.Event {

    public final /* synthetic */ int a;
    public final /* synthetic */ PlayerInfo b;

    public /* synthetic */ d0_2(PlayerInfo playerInfo, int i) {
        this.a = i;
        this.b = playerInfo;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        switch (this.a) {
            case 0:
                MediaControllerImplBase.F0(this.b, (Player.Listener) obj);
                break;
            default:
                MediaControllerImplBase.G(this.b, (Player.Listener) obj);
                break;
        }
    }
}
