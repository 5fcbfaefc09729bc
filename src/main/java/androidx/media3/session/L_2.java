/*
 * Stores a selector and two objects and forwards them either as a listener event or as a remote
 * session task. The listener path reads b as PlayerInfo and c as an Integer whatever the selector
 * is. The task path reads b as the controller and c as either a List or a MediaItem.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

import java.util.List;

public final class L_2 implements MediaControllerImplBase.RemoteSessionTask, ListenerSet.Event {

    // Selects which of the merged callbacks run() performs.
    public final int a;

    public final Object b;

    public final Object c;

    public L_2(int i, Object obj, Object obj2) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    @Override
    public void invoke(Object obj) {
        Integer num = (Integer) this.c;
        Player.Listener listener = (Player.Listener) obj;
        MediaControllerImplBase.W0((PlayerInfo) this.b, num, listener);
    }

    @Override
    public void run(IMediaSession iMediaSession, int i) {
        // Selector 0 treats c as a List for K; every other value treats it as a MediaItem for j1.
        switch (this.a) {
            case 0:
                MediaControllerImplBase.K((MediaControllerImplBase) this.b, (List) this.c, iMediaSession, i);
                return;
            default:
                MediaControllerImplBase.j1((MediaControllerImplBase) this.b, (MediaItem) this.c, iMediaSession, i);
                return;
        }
    }
}
