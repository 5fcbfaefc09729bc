package app.bytes;

import java.io.Closeable;
import java.io.IOException;

/**
 * Source of bytes read into a Buffer. Each source also exposes its Timeout.
 */
public interface Source extends Closeable {
    long read(Buffer buffer, long byteCount) throws IOException;

    Timeout timeout();
}
