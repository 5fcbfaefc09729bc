/*
 * Runnable that defers one of two static calls; its constructor takes three objects and then the
 * selector. Selector 0 calls MediaLibrarySessionImpl.N, and any other value calls
 * MediaSessionService.b, with the three objects cast to the types that branch expects.
 */
package androidx.media3.session;

public final class H1_2 implements Runnable {

    // Selects which of the merged callbacks run() performs.
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    public H1_2(Object obj, Object obj2, Object obj3, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
        this.d = obj3;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                MediaLibrarySessionImpl.N((MediaLibrarySessionImpl) this.b, (MediaSession.ControllerInfo) this.c, (String) this.d);
                break;
            default:
                MediaSessionService.b((MediaSessionService) this.b, (MediaNotificationManager) this.c, (MediaSession) this.d);
                break;
        }
    }
}
