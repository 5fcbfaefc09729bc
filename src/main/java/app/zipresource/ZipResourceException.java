package app.zipresource;

import zip.chunks.ZipErrorCode;

import com.telnetro.readingsystem.exception.TelnetroException;

public final class ZipResourceException extends TelnetroException {

    public ZipResourceException(ZipErrorCode code, String message) {
        // code must not be null, since its value is read while the superclass arguments are
        // built.
        super(message, code.getValue(), "com.telnetro.core.io.resourceprovider.zip", null, null);
    }
}
