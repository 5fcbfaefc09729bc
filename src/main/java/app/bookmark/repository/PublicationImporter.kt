/*
 * Imports a publication into the library: when a content URI is given the file is copied into the
 * app files directory, an EPUB cover is stored through ActionHandler2, and a BookEntity is written
 * with replaceBook. The file copy runs synchronously on the calling thread when invoke is called,
 * while the cover fetch and the database write run only when the returned Completable is
 * subscribed. Failures in name lookup, copying or cover handling leave the matching path null
 * instead of failing the import.
 */
package app.bookmark.repository

import android.net.Uri
import android.provider.OpenableColumns
import app.bookshelf.ActionHandler2
import app.cache.CachingDataSource
import app.reader.support.getCreatorName
import app.reader.support.getFirstTitle
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.reader.database.model.BookEntity
import com.telnetro.readingsystem.base.EpubZalnoZo
import com.telnetro.readingsystem.base.ZalnoZo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Copies the publication file into the app files directory and stores the publication as a
 * book entity.
 */
class PublicationImporter(
    private val contentUri: Uri?,
    private val environment: ReaderRepository,
    private val publication: ZalnoZo,
    private val dataSource: RandomAccessDataSource,
    private val sourceId: String?,
) : (Boolean) -> Completable {
    override fun invoke(it: Boolean): Completable {
        val uri = contentUri
        val storedFile: File? =
            uri?.let { sourceUri ->
                val context = environment.contextProvider.context
                val resolver = context.contentResolver
                val displayName =
                    try {
                        // A null cursor, an empty cursor or a missing display-name column ends as
                        // a null name, either directly or through the caught exception.
                        resolver.query(sourceUri, null, null, null, null)?.let { cursor ->
                            val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            cursor.moveToFirst()
                            val name = cursor.getString(columnIndex)
                            cursor.close()
                            name
                        }
                    } catch (_: Exception) {
                        null
                    }

                when {
                    // Without a display name nothing is copied and the book entity gets no file
                    // path.
                    displayName == null -> null
                    else -> {
                        // Only the last path segment is used so the file stays inside the files directory.
                        val candidate = File(context.filesDir, File(displayName).name)
                        // An existing file of the same name is reused as is, without copying, even
                        // if it came from another source.
                        if (candidate.exists()) {
                            candidate
                        } else {
                            try {
                                FileOutputStream(candidate).use { outputStream ->
                                    context.contentResolver.openInputStream(sourceUri)?.use { inputStream ->
                                        inputStream.copyTo(outputStream)
                                    } ?: error("No input stream for the content URI")
                                }
                                candidate
                            } catch (_: Exception) {
                                // A partly written file is removed so a later import does not
                                // reuse it through the exists check above.
                                candidate.delete()
                                null
                            }
                        }
                    }
                }
            }

        val locatorStore = environment.locatorStore
        val coverPaths: Single<Pair<String?, String?>>
        // Only EPUB publications can supply a cover; any other publication, or an EPUB without a
        // cover URL, stores null cover paths.
        if (publication !is EpubZalnoZo) {
            val emptyPaths = Pair<String?, String?>(null, null)
            coverPaths = Single.just(emptyPaths)
        } else {
            val coverImageUrl = publication.getCoverImageUrl()
            if (coverImageUrl != null) {
                // Bridges the callback-based resource fetch into a Single that succeeds with the
                // cover bytes or fails with the reported error.
                val coverImageSource = SingleOnSubscribe<ByteArray> { emitter ->
                    publication.fetchResourceData(coverImageUrl, { emitter.onSuccess(it) }, { emitter.onError(it) })
                }
                val coverImage = Single.create(coverImageSource)
                val coverHandler = ActionHandler2(3, locatorStore, publication)
                @Suppress("UNCHECKED_CAST")
                val storedCover = coverImage.map { coverHandler(it) as Pair<String?, String?> }
                val emptyPaths = Pair<String?, String?>(null, null)
                // A failed fetch or cover handling leaves both paths null instead of failing the
                // import.
                coverPaths = storedCover.onErrorReturnItem(emptyPaths)
            } else {
                val emptyPaths = Pair<String?, String?>(null, null)
                coverPaths = Single.just(emptyPaths)
            }
        }

        val bookEntityFunction = { imageCoverPaths: Pair<String?, String?> ->

            var title = publication.getFirstTitle()
            if (title.isNullOrBlank()) {
                // A blank title falls back to the stored file name without its last extension, so
                // "my.book.epub" gives "my.book"; with no stored file it becomes empty.
                title =
                    if (storedFile != null) {
                        val name = storedFile.name
                        name.substringBeforeLast(".")
                    } else {
                        ""
                    }
            }

            val readingDao = environment.database.bookDao()
            val displayAuthor = publication.getCreatorName() ?: ""

            val single =
                readingDao
                    .replaceBook(
                        BookEntity(
                            publication.defaultLocatorUrl,
                            title,
                            displayAuthor,
                            false,
                            false,
                            coverFileImagePath = imageCoverPaths.first,
                            blurredCoverFileImagePath = imageCoverPaths.second,
                            filePath = storedFile?.path,
                            remoteUrl = sourceId,
                            catalogueEntryIdMd5 = (dataSource as? CachingDataSource)?.catalogueEntryIdMd5,
                            fileSize = dataSource.size,
                        ),
                    )
                    .subscribeOn(Schedulers.io())
            single
        }
        // The book entity is written only after the cover paths resolve, and the returned
        // Completable completes when replaceBook does.
        return coverPaths.flatMapCompletable { bookEntityFunction(it) }
    }
}
