package Y3;

import app.bytes.ByteString;

public final class a_2 {
    public static final byte[] a;

    static {
        // Bytes of the 64-character alphabet ending in '+' and '/'.
        a = ByteString.Companion.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        ByteString.Companion.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
