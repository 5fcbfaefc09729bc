/*
 * Supplies its value on each get by calling SimpleBitmapLoader.c.
 */
package androidx.media3.session;

public final class n3_2 implements W0.p_2 {
    @Override // W0.p_2
    public final Object get() {
        return SimpleBitmapLoader.c();
    }
}
