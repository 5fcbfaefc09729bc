/*
 * Its run returns the static field n_2.b on every call and does nothing else.
 */
package androidx.media3.session;

public final class R2_2 implements ConnectedControllersManager.AsyncCommand {
    @Override
    public final com.google.common.util.concurrent.q_2 run() {
        return com.google.common.util.concurrent.n_2.b;
    }
}
