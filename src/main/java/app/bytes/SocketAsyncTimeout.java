package app.bytes;

import Y3.q_2;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketAsyncTimeout extends AsyncTimeout {
    public final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
    }

    /**
     * Reports a SocketTimeoutException and attaches cause only when one is given.
     */
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException timeoutException = new SocketTimeoutException("timeout");
        if (cause != null) {
            timeoutException.initCause(cause);
        }
        return timeoutException;
    }

    /**
     * Closing the socket makes blocked reads and writes on it fail. A failed close is logged, not
     * thrown.
     */
    @Override // app.bytes.AsyncTimeout
    public final void timedOut() {
        Socket socket = this.socket;
        try {
            socket.close();
        } catch (Exception exception) {
            Level level = Level.WARNING;
            StringBuilder sb = new StringBuilder("Failed to close timed out socket ");
            sb.append(socket);
            q_2.a.log(level, sb.toString(), (Throwable) exception);
        } catch (AssertionError error) {
            // Only AssertionErrors matched by isAndroidGetsocknameError are logged. Any other
            // AssertionError is rethrown.
            if (!Okio.isAndroidGetsocknameError(error)) {
                throw error;
            }
            Level level2 = Level.WARNING;
            StringBuilder sb2 = new StringBuilder("Failed to close timed out socket ");
            sb2.append(socket);
            q_2.a.log(level2, sb2.toString(), (Throwable) error);
        }
    }
}
