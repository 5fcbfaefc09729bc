package engine

import com.telnetro.readingsystem.base.ReadingSystemEngine

/**
 * The reading system engine of the reader screen now shown; ReaderActivity sets it on every
 * creation. Null before the first reader screen.
 */
object ReaderEngineHolder {
    var engine: ReadingSystemEngine? = null
}
