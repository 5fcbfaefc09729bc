/*
 * Remote session task bound to one MediaControllerImplBase; run() passes the controller, session
 * and integer to one of three static methods chosen by the selector.
 */
package androidx.media3.session;

public final class H_2 implements MediaControllerImplBase.RemoteSessionTask {

    public final MediaControllerImplBase b;
    // Selects which of the merged callbacks run() performs.
    public final int a;

    /**
     * The selector is the second argument; 0 picks s0, 1 picks Y, and any other value, such as 2
     * or -1, falls through to d1.
     */
    public H_2(MediaControllerImplBase mediaControllerImplBase, int i) {
        this.a = i;
        this.b = mediaControllerImplBase;
    }

    @Override
    public final void run(IMediaSession iMediaSession, int i) {
        switch (this.a) {
            case 0:
                MediaControllerImplBase.s0(this.b, iMediaSession, i);
                break;
            case 1:
                MediaControllerImplBase.Y(this.b, iMediaSession, i);
                break;
            default:
                MediaControllerImplBase.d1(this.b, iMediaSession, i);
                break;
        }
    }
}
