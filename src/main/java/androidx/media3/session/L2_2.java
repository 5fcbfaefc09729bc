/*
 * Works as a mapper that turns a CommandButton into a Bundle and as a player consumer whose action
 * depends on the selector.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

import functions.Mapper;

public final class L2_2 implements Consumer, Mapper {

    // Selects which of the merged callbacks accept() performs.
    public final int a;

    public L2_2(int i) {
        this.a = i;
    }

    /**
     * Ignores the selector, so every instance maps the same way.
     */
    @Override
    public Object apply(Object obj) {
        return ((CommandButton) obj).toBundle();
    }

    @Override
    public void accept(Object obj) {
        // Selector 0 seeks to the next media item; any other value calls MediaSessionStub.a0.
        switch (this.a) {
            case 0:
                ((PlayerWrapper) obj).seekToNextMediaItem();
                return;
            default:
                MediaSessionStub.a0((PlayerWrapper) obj);
                return;
        }
    }
}
