/*
 * Fills in missing page labels for bookmarks, annotations and navigation entries by resolving each
 * one's locator against the virtual page list carried in CombinedData. Every item whose label is
 * null gets its own async task in the caller's scope. A resolved label is written back through the
 * view model store for that kind of item, and the write's Rx subscription is added to the view
 * model's composite disposable. run suspends until all tasks have returned.
 */
package app.reader.ui2

import app.virtualpage.VirtualPageLabelResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber

class FillPageLabelsCoroutine(
  private val data: CombinedData,
  private val viewModel: ReaderViewModel,
) {

  suspend fun run(scope: CoroutineScope) {
    val bookmarkDeferred = data.bookmarks.filter { it.pageLabel == null }
      .map { bookmark ->
        scope.async {
          val label = VirtualPageLabelResolver.resolveLabel(
            data.virtualPageList,
            bookmark.locator
          )
          // A null label means the resolver found no page for the locator, so the task returns
          // null and nothing is written.
          if (label != null) {
            viewModel.highlights.updateLabel(bookmark.locator, label).subscribeBy(
              Timber.Forest::e,
            ).also { viewModel.compositeDisposable.add(it) }
          } else {
            null
          }
        }
      }
    val annotationDeferred = data.annotations.filter { it.pageLabel == null }
      .map { annotation ->
        scope.async {
          val label = VirtualPageLabelResolver.resolveLabel(
            data.virtualPageList,
            annotation.locator
          )
          if (label != null) {
            viewModel.progressStore.updateLabel(label, annotation.id).subscribeBy(
              Timber.Forest::e,
            ).also { viewModel.compositeDisposable.add(it) }
          } else {
            null
          }
        }
      }

    val navDeferred = data.navigationEntries.filter { it.pageLabel == null }
      .map { navigationEntry ->
        scope.async {
          val label = VirtualPageLabelResolver.resolveLabel(
            data.virtualPageList,
            navigationEntry.locator
          )
          if (label != null) {
            // Navigation entries are matched by timestamp, annotations by id and bookmarks by
            // locator.
            viewModel.publicationLoader.updateLabel(label, navigationEntry.timestamp).subscribeBy(
              Timber.Forest::e,
            ).also { viewModel.compositeDisposable.add(it) }
          } else {
            null
          }
        }
      }
    (bookmarkDeferred + annotationDeferred + navDeferred).awaitAll()
  }
}
