/*
 * Serves byte ranges of a document opened through a ParcelFileDescriptor, using positional
 * FileChannel reads, and reports the descriptor's stat size as the total. It is also a coroutine
 * scope on the main dispatcher, with one Job made per instance.
 */
package app.cache

import android.net.Uri
import android.os.ParcelFileDescriptor
import kotlinx.coroutines.Job
import com.telnetro.core.io.RandomAccessDataSource
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class ParcelFileDataSource(
    private val descriptor: ParcelFileDescriptor,
    private val contentUri: Uri
) : RandomAccessDataSource, CoroutineScope {

    private val channel: FileChannel = FileInputStream(descriptor.fileDescriptor).channel
    private val basePath = contentUri.path

    /** The document this source reads, for storing a copy of it on the shelf. */
    val uri: Uri
        get() = contentUri
    private val dispatcherContext = Dispatchers.Main + Job()

    /**
     * Example: start 100 and end 612 read up to 512 bytes from offset 100. A positional read
     * leaves the channel's own position where it was.
     */
    override fun fetchChunk(start: Long, end: Long): ByteArray {
        val chunkBuffer = ByteBuffer.allocate((end - start).toInt())
        channel.read(chunkBuffer, start)
        return chunkBuffer.array()
    }

    override fun getSize(): Long = descriptor.statSize

    override val coroutineContext: CoroutineContext
        get() = dispatcherContext
}
