/*
 * Saves a bookmark entity through the DAO and yields the matching bookmark model, with null
 * preview and section text turned into empty strings. The model is emitted only after the insert
 * completes, and each emission is then passed to an ApplyLocatorFunction built from the
 * repository, locator and in-view flag.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.Locator
import app.bookmark.model.Bookmark
import com.telnetro.reader.database.model.BookmarkEntity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Stores a bookmark entity and then continues with the bookmark model built from it.
 */
internal class BookmarkSaveMapper(
    private val repository: BookmarkRepositoryImpl,
    private val locator: Locator,
    private val inView: Boolean,
) : (BookmarkEntity) -> Single<Bookmark> {
    override fun invoke(bookEntity: BookmarkEntity): Single<Bookmark> {
        val insert =
            repository.bookmarkDao.insert(bookEntity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val bookmark =
            Single.just(
                Bookmark(
                    bookEntity.locator,
                    bookEntity.publicationProgress,
                    bookEntity.pageLabel,
                    bookEntity.previewText ?: "",
                    bookEntity.sectionTitle ?: "",
                ),
            )

        // If the insert fails the model is never emitted and applyLocator does not run; the error
        // reaches the subscriber.
        val applyLocator = ApplyLocatorFunction(repository, locator, inView)
        // Emits the bookmark only once the insert has completed.
        return bookmark.delaySubscription(insert).doOnSuccess { applyLocator(it) }
    }
}
