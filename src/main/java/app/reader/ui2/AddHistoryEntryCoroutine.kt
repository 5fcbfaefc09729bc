/*
 * Records a reading-history entry for the current position. It fetches the content resolver's text
 * after that location (argument 180) as an excerpt. It then passes location, progress, title,
 * previous location and excerpt to the publication loader's insert, subscribed on the IO scheduler
 * and observed on the main thread. The subscription is added to the view model's composite
 * disposable, so it is cleared along with it.
 */
package app.reader.ui2

import app.bookmark.repository.publication
import com.telnetro.readingsystem.base.Locator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class AddHistoryEntryCoroutine(
    val progressPercent: Double,
    val currentLocation: Locator?,
    val lastLocation: Locator?,
    val model: ReaderViewModel,
    val title: String
) {
    suspend fun invoke(): Disposable? {
        // With no current location nothing is inserted and null is returned, so callers must
        // accept a null Disposable.
        val location = currentLocation ?: return null

        val engine = model.engine
        val result = engine.publication?.getContentLocation(location)?.contentResolver?.fetchTextContentAfter(180)
        // A failed or missing fetch yields an empty excerpt instead of stopping the insert.
        val excerpt = result?.getOrNull()?.trim() ?: ""

        // Errors are only logged, and success has no handler.
        return model.publicationLoader.insertHistoryEntry(
            location,
            progressPercent,
            title,
            lastLocation,
            excerpt
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = Timber.Forest::e)
            .also { model.compositeDisposable.add(it) }
    }
}
