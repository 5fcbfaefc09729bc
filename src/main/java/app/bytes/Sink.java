package app.bytes;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Byte destination taking a buffer and a byte count. close and flush may throw IOException.
 */
public interface Sink extends Closeable, Flushable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close() throws IOException;

    @Override // java.io.Flushable
    void flush() throws IOException;

    Timeout timeout();

    void write(Buffer buffer, long byteCount) throws IOException;
}
