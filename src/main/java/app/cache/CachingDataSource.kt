/*
 * Serves byte ranges of a remote book. Each chunk is read first from the on-disk chunk cache. If
 * that read fails for any reason, the chunk is downloaded with an HTTP Range request and written
 * into the cache. The cache folder is filesDir/catalogueEntryId, and each chunk file is named by
 * its start offset, the same key FileCatalogueStore reads.
 */
package app.cache

import app.reader.support.HighlightRepository
import com.telnetro.core.io.RandomAccessDataSource
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Request

class CachingDataSource(
    private val sourceUrl: String,
    private val catalogueEntryId: String,
    private val cache: FileCatalogueStore,
    private val client: HighlightRepository,
    private val size: Long
) : RandomAccessDataSource {

    /** Where the book is downloaded from, which the shelf keeps as its remote URL. */
    val remoteUrl: String
        get() = sourceUrl

    /** The md5 of the catalogue entry's id, the chunk cache's folder, which the shelf keeps to open the book again. */
    val catalogueEntryIdMd5: String
        get() = catalogueEntryId

    /**
     * end is exclusive: start 0 and end 4096 send bytes=0-4095, and on success the result is
     * stored as file 0 in the entry's folder.
     */
    override fun fetchChunk(start: Long, end: Long): ByteArray {
        return try {
            // Any exception from the cache read, not only a missing file, falls through to the
            // download below.
            cache.readCachedBytes(catalogueEntryId, start);
        } catch(exception: Exception) {
            val request = Request.Builder()
                .get()
                .url(sourceUrl)
                .addHeader("Range", "bytes=${start}-${end - 1}")
                .build()

            // execute() blocks the calling thread until the response arrives.
            val response = client.httpClient.newCall(request).execute()

            val body = response.body
            if (!response.isSuccessful) {
                throw IOException("request failed: $body")
            }
            if (body == null) {
                throw Exception("body was null")
            }

            body.run {
                // contentLength() is -1 when the server sends no length, which skips the length
                // check below.
                val contentLength = contentLength()
                if (contentLength > Int.MAX_VALUE) {
                    throw IOException("Cannot buffer entire body for content length: $contentLength")
                }

                val bytes = body.source().use { it.readByteArray() }
                val numRead = bytes.size
                if (contentLength != -1L && contentLength != numRead.toLong()) {
                    throw IOException("Content-Length ($contentLength) and stream length ($numRead) disagree")
                }

                val catDir = File(cache.context.filesDir,catalogueEntryId)
                if(!catDir.exists()) {
                    // mkdir creates only this one level under filesDir.
                    catDir.mkdir()
                }

                val chunkFile = File(catDir,"${start}")
                chunkFile.createNewFile()

                FileOutputStream(chunkFile).use {
                    it.write(bytes)
                }

                // run is inline, so this returns from fetchChunk itself.
                return bytes;
            }
        }
    }

    override fun getSize(): Long = size
}
