/*
 * Carries two integers and passes them on in the same order, with a PlayerWrapper to
 * MediaSessionStub.h0 or with a player listener to MediaControllerImplBase.u; no selector is
 * involved.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class P0_2 implements ListenerSet.Event, Consumer {
    public final int a;
    public final int b;

    public P0_2(int i, int i2) {
        this.a = i;
        this.b = i2;
    }

    @Override
    public void accept(Object obj) {
        MediaSessionStub.h0(this.a, this.b, (PlayerWrapper) obj);
    }

    @Override
    public void invoke(Object obj) {
        MediaControllerImplBase.u(this.a, this.b, (Player.Listener) obj);
    }
}
