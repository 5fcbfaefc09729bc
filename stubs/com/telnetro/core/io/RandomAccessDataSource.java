// Stand-in for the reading-system SDK (com.telnetro.core.io), written from the app's calls.
package com.telnetro.core.io;

/**
 * A source of bytes read by ranges: a publication file opened by the app. end is exclusive.
 * Java interface so that Kotlin callers read the size as the property {@code size}.
 */
public interface RandomAccessDataSource {
    byte[] fetchChunk(long start, long end);

    long getSize();
}
