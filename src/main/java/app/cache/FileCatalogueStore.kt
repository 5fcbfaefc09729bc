/*
 * Reads a cached chunk back whole from filesDir/catalogueEntryId/chunkKey. It throws
 * FileNotFoundException when the folder or the file is missing, which CachingDataSource treats as
 * a cache miss and downloads instead.
 */
package app.cache

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class FileCatalogueStore(val context: Context) {
    fun readCachedBytes(catalogueEntryId: String, chunkKey: Long): ByteArray {
        val catDir = File(context.filesDir, catalogueEntryId)
        if (!catDir.exists()) {
            throw FileNotFoundException("There is no folder for catalogue with id: $catalogueEntryId")
        }

        val chunkFile = File(catDir, "$chunkKey")
        if (!chunkFile.exists()) {
            throw FileNotFoundException()
        }

        val stream = FileInputStream(chunkFile)
        val cached = stream.readBytes()
        stream.close()

        return cached;
    }
}
