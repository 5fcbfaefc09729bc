package prilerio;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public final class ByteStreams {
    static {
        // Output stream that discards everything written to it; the instance itself is not kept.
        new OutputStream() {
            @Override // java.io.OutputStream
            public final String toString() {
                return "ByteStreams.nullOutputStream()";
            }

            @Override // java.io.OutputStream
            public final void write(int b) {
            }

            @Override // java.io.OutputStream
            public final void write(byte[] bytes) {
                bytes.getClass();
            }

            @Override // java.io.OutputStream
            public final void write(byte[] bytes, int off, int len) {
                bytes.getClass();
                Preconditions.checkPositionIndexes(off, len + off, bytes.length);
            }
        };
    }

    /**
     * Joins the queued buffers in order into one array of exactly totalLength bytes. An empty
     * queue yields a zero-length array.
     */
    public static byte[] a(ArrayDeque buffers, int totalLength) {
        if (buffers.isEmpty()) {
            return new byte[0];
        }
        byte[] first = (byte[]) buffers.remove();
        // A first buffer of exactly totalLength bytes is returned as is, without copying.
        if (first.length == totalLength) {
            return first;
        }
        int remaining = totalLength - first.length;
        // copyOf keeps the first buffer's bytes and zero-fills the rest. A totalLength shorter
        // than that buffer truncates it, and the loop is skipped.
        byte[] result = Arrays.copyOf(first, totalLength);
        while (remaining > 0) {
            byte[] next = (byte[]) buffers.remove();
            // The last buffer may be only partly filled, so only the remaining byte count is taken
            // from it.
            int count = Math.min(remaining, next.length);
            System.arraycopy(next, 0, result, totalLength - remaining, count);
            remaining -= count;
        }
        return result;
    }

    /**
     * Reads inputStream to its end and returns every byte. The stream is not closed here.
     */
    public static byte[] b(InputStream inputStream) throws IOException {
        // getClass throws NullPointerException on a null stream before anything is read.
        inputStream.getClass();
        ArrayDeque buffers = new ArrayDeque(20);
        // Integer.highestOneBit(0) is 0, so the first chunk is 128 bytes.
        int bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int totalRead = 0;
        // The total is capped at 2147483639 bytes, which is Integer.MAX_VALUE minus 8.
        while (totalRead < 2147483639) {
            // The final chunk shrinks so the running total can never pass the cap.
            int chunkSize = Math.min(bufferSize, 2147483639 - totalRead);
            byte[] chunk = new byte[chunkSize];
            buffers.add(chunk);
            int offset = 0;
            while (offset < chunkSize) {
                int read = inputStream.read(chunk, offset, chunkSize - offset);
                if (read == -1) {
                    // At end of stream the current chunk may be partly filled, and only totalRead
                    // bytes are kept.
                    return a(buffers, totalRead);
                }
                totalRead += read;
                offset += read;
            }
            // Chunks grow 128, 512, 2048, 8192, then double to 16384 and beyond. saturatedCast
            // keeps the size within int range.
            bufferSize = Ints.saturatedCast(bufferSize * (bufferSize < 4096 ? 4L : 2L));
        }
        // One extra read tells a stream of exactly the cap apart from a longer one.
        if (inputStream.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return a(buffers, 2147483639);
    }
}
