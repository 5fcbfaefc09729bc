package app.zipresource;

import zip.chunks.SyncMediaTimelineBase;

import com.telnetro.readingsystem.exception.TelnetroException;

public final class ZipResourceException extends TelnetroException {

    public ZipResourceException(SyncMediaTimelineBase chunk, String message) {
        // chunk must not be null, since its resourceId is read while the superclass arguments are
        // built.
        super(message, chunk.resourceId, "com.telnetro.core.io.resourceprovider.zip", null, null, 24, null);
    }
}
