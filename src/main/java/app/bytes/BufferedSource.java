package app.bytes;

import Y3.r_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

/**
 * Source offering stream and channel views and whole-content reads. select takes an r_2 option
 * list.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
    InputStream inputStream();

    byte[] readByteArray() throws IOException;

    long G(Buffer buffer) throws IOException;

    int select(r_2 choices) throws IOException;
}
