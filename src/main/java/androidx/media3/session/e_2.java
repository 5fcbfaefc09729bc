/*
 * Holds a single int used as plain data. accept passes it with a PlayerWrapper to
 * MediaSessionStub.H, and apply_2 passes it with a Bundle to ConnectionState.a and returns that
 * call's result.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.util.Consumer;

public final class e_2 implements W0.e_2, Consumer {

    public final /* synthetic */ int a;

    public /* synthetic */ e_2(int i) {
        this.a = i;
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        MediaSessionStub.H(this.a, (PlayerWrapper) obj);
    }

    @Override // W0.e_2
    public Object apply_2(Object obj) {
        return ConnectionState.a(this.a, (Bundle) obj);
    }
}
