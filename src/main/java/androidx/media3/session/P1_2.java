/*
 * Runnable bound to one MediaSessionImpl that calls MediaSessionImpl.k on it when the selector is
 * 0, and MediaSessionImpl.b for any other value; the selector is the constructor's second
 * argument.
 */
package androidx.media3.session;

public final class P1_2 implements Runnable {
    // Selects which of the merged callbacks run() performs.
    public final int a;
    public final MediaSessionImpl b;

    public P1_2(MediaSessionImpl mediaSessionImpl, int i) {
        this.a = i;
        this.b = mediaSessionImpl;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                MediaSessionImpl.k(this.b);
                return;
            default:
                MediaSessionImpl.b(this.b);
                return;
        }
    }
}
