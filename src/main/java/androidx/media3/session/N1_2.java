/*
 * Declares an empty final class with no fields or methods.
 */
package androidx.media3.session;

public final class N1_2 {
}
