/*
 * Dispatches on an integer action code and casts owner, argument and the input to the types that
 * code expects, so each code must be paired with matching objects or a ClassCastException is
 * thrown. Code 0 sets a BookListViewModel's selected book. Code 2 dismisses a dialog and hands the
 * received Locator to a callback. Any other code decodes image bytes, writes a PNG cover and a
 * blurred PNG copy into a folder named by the publication's defaultLocatorUrl under the app files
 * directory, and returns both paths as a Pair.
 */
package app.bookshelf

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.app.AlertDialog
import app.list.BookItem
import app.bookmark.repository.ReaderRepository
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZo
import java.io.File
import java.io.FileOutputStream

class ActionHandler2(
    private val action: Int,
    private val owner: Any,
    private val argument: Any,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
        // Code 0 and code 2 return Unit; the fallback branch returns a Pair of two path strings.
        return when (action) {
            // The input is ignored here; BookListViewModel.toggleBookStatus calls this with null
            // after a favourite toggle completes, so the updated copy becomes the selected book.
            0 -> {
                (owner as BookListViewModel).selectedBook.value = argument as BookItem
                Unit
            }

            2 -> {
                val locator = p0 as Locator
                val dialog = (owner as AlertDialog)
                // The dialog is dismissed before the callback receives the locator.
                dialog.dismiss()

                (argument as (Locator) -> Unit).invoke(locator)
                Unit
            }

            else -> {
                // Every code other than 0 and 2 lands here, so the input must be a ByteArray.
                val arrayOfByte = p0 as ByteArray
                val helper = (owner as ReaderRepository).blurHelper
                val publicationId = (argument as ZalnoZo).defaultLocatorUrl
                val bitmap = BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.size)
                val context = helper.appContext

                // Stores the cover and a blurred copy in the publication's folder and returns both paths
                val coverDir = File(context.filesDir, publicationId)
                val coverFile = File(context.filesDir, "$publicationId/cover.png")
                // mkdir creates only this one level, directly under filesDir.
                if (!coverDir.exists()) {
                    coverDir.mkdir()
                }
                // An existing cover file is kept as it is, so later calls with different bytes do
                // not replace the cover written first.
                if (!coverFile.exists()) {
                    coverFile.createNewFile()
                    // use closes the stream even if compress throws; PNG is lossless, so the
                    // quality argument 100 has no effect.
                    FileOutputStream(coverFile).use { stream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    }
                }
                val coverPath = coverFile.path

                // Same folder as coverDir; the check below only matters if the folder was removed
                // in between.
                val blurDir = File(context.filesDir, publicationId)
                val blurFile = File(context.filesDir, "$publicationId/cover_blur.png")
                if (!blurDir.exists()) {
                    blurDir.mkdir()
                }
                // The blurred bitmap is only computed when cover_blur.png is missing, so
                // blurBitmap runs once per publication folder.
                if (!blurFile.exists()) {
                    blurFile.createNewFile()
                    FileOutputStream(blurFile).use { stream ->
                        helper.blurBitmap(bitmap).compress(Bitmap.CompressFormat.PNG, 100, stream)
                    }
                }
                val blurPath = blurFile.path

                // Example: defaultLocatorUrl "abc" gives filesDir/abc/cover.png and
                // filesDir/abc/cover_blur.png.
                coverPath to blurPath
            }
        }
    }
}
