/*
 * Pauses the PlayerWrapper passed to accept; the class holds no state.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class I2_2 implements Consumer {
    @Override
    public final void accept(Object obj) {
        ((PlayerWrapper) obj).pause();
    }
}
