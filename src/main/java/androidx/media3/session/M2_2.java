/*
 * Hands each PlayerWrapper it accepts to MediaSessionStub.S; the class keeps no state.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class M2_2 implements Consumer {
    @Override
    public final void accept(Object obj) {
        MediaSessionStub.S((PlayerWrapper) obj);
    }
}
