package app.bookmark.repository

import android.net.Uri
import android.provider.OpenableColumns
import app.bookshelf.ActionHandler2
import app.di.copyStream
import app.reader.support.DocumentUtils
import app.reader.support.displayAuthor
import app.reader.support.displayTitle
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.reader.database.model.BookEntity
import com.telnetro.readingsystem.base.EpubZalnoZo
import com.telnetro.readingsystem.base.ZalnoZo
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
) : (Boolean) -> x2.j<*> {
    /**
     * Without a content URI, or when its display name cannot be read, no file is stored and the
     * book entity gets a null file path.
     */
    override fun invoke(it: Boolean): x2.j<*> {
        val uri = contentUri
        val resolvedFile: File? =
            uri?.let { sourceUri ->
                val context = environment.contextProvider.context
                val resolver = context.contentResolver
                val displayName =
                    try {
                        // A null cursor leaves the display name null. Any exception from the query
                        // or from reading the name column, including an empty cursor or a missing
                        // column, also yields null through the catch below.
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
                    displayName == null -> null
                    else -> {
                        // Only the last path segment is used so the file stays inside the files directory.
                        val candidate = File(context.filesDir, File(displayName).name)
                        // An existing file with the same name is reused without copying. Two
                        // sources with the same display name therefore share one stored file.
                        if (candidate.exists()) {
                            candidate
                        } else {
                            // A failed copy leaves the import without a stored file instead of
                            // failing it.
                            try {
                                FileOutputStream(candidate).use { outputStream ->
                                    context.contentResolver.openInputStream(sourceUri)?.use { inputStream ->
                                        inputStream.copyStream(outputStream)
                                    }
                                }
                                candidate
                            } catch (_: Exception) {
                                null
                            }
                        }
                    }
                }
            }
        val storedFile = resolvedFile

        val locatorStore = environment.locatorStore
        val coverPaths: i2.r_2<Pair<String?, String?>>
        // Only EPUB publications that have a cover image URL go through cover storage. Every other
        // case continues with a pair of null paths, so the book is stored without cover images.
        if (publication !is EpubZalnoZo) {
            val emptyPaths = Pair<String?, String?>(null, null)
            coverPaths = i2.r_2.d(emptyPaths)
        } else {
            val coverImageUrl = publication.getCoverImageUrl()
            if (coverImageUrl != null) {
                val coverImageSource = androidx.media3.exoplayer.analytics.n_2(publication, coverImageUrl)
                val coverImage = x2.a_2(coverImageSource)
                val coverHandler = ActionHandler2(3, locatorStore, publication)
                val storedCover = x2.m_2(coverImage) { coverHandler(it) }
                val emptyPaths = Pair<String?, String?>(null, null)
                coverPaths = x2.o_2(storedCover, emptyPaths)
            } else {
                val emptyPaths = Pair<String?, String?>(null, null)
                coverPaths = i2.r_2.d(emptyPaths)
            }
        }

        val bookEntityFunction = { imageCoverPaths: Pair<String?, String?> ->

            var title = publication.displayTitle
            if (title.isNullOrBlank()) {
                title =
                    if (storedFile != null) {
                        val name = storedFile.name
                        h3.u_2.W(name, name)
                    } else {
                        ""
                    }
            }

            val readingDao = environment.database.bookDao()
            val displayAuthor = publication.displayAuthor ?: ""

            val single =
                readingDao
                    .replaceBook(
                        BookEntity(
                            publication.defaultLocatorUrl,
                            title,
                            displayAuthor,
                            false,
                            false,
                            largeCoverImagePath = imageCoverPaths.first,
                            smallCoverImagePath = imageCoverPaths.second,
                            fileUri = storedFile?.path,
                            contentUri = sourceId,
                            isbn =
                                publication.sourcePublication.metadata.all.firstOrNull {
                                    // The ISBN comes from the first metadata entry named
                                    // identifier in the Dublin Core elements namespace. Without
                                    // such an entry, isbn stays null.
                                    it.c.a == "identifier" && it.c.b == "http://purl.org/dc/elements/1.1/"
                                }?.a?.c?.let { DocumentUtils.parseIsbn(it) },
                            bookSize = dataSource.size,
                        ),
                    )
                    .d(F2.a_2.c)
            single
        }
        // The book entity is built from the resolved cover paths. The first path is the large
        // cover and the second is the small cover.
        return x2.j(coverPaths) { bookEntityFunction(it) }
    }
}
