package app.bytes;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * Sink with its own Buffer. Every write method returns a BufferedSink, so calls can be chained.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferedSink z(byte[] source) throws IOException;

    BufferedSink J(int offset, int byteCount, byte[] source) throws IOException;

    BufferedSink P(ByteString byteString) throws IOException;

    BufferedSink N(long value) throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;
}
