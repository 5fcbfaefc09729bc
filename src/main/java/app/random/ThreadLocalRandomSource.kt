/*
 * Serves the calling thread's ThreadLocalRandom, fetched anew on every read of impl.
 */
package app.random

import app.compat.AbstractPlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : AbstractPlatformRandom() {

    override val impl: Random
        get() = ThreadLocalRandom.current()
}
