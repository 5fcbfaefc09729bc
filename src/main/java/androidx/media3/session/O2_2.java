/*
 * Consumer that performs one of two actions on a PlayerWrapper, chosen by the selector.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class O2_2 implements Consumer {

    // Selects which of the merged callbacks accept() performs.
    public final int a;

    public O2_2(int i) {
        this.a = i;
    }

    @Override
    public final void accept(Object obj) {
        PlayerWrapper playerWrapper = (PlayerWrapper) obj;
        // Selector 0 seeks to the previous item; any other value prepares the player.
        switch (this.a) {
            case 0:
                playerWrapper.seekToPrevious();
                return;
            default:
                playerWrapper.prepare();
                return;
        }
    }
}
