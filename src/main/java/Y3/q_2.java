package Y3;

import java.util.logging.Logger;

public final class q_2 {
    /**
     * Shared logger. SocketAsyncTimeout writes failed socket closes to it at WARNING level.
     */
    public static final Logger a = Logger.getLogger("okio.Okio");
}
