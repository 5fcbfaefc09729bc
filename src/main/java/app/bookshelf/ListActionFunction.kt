/*
 * Dispatches one of six list actions by kind, casting target and argument to the types that branch
 * needs. Kinds 0 to 4 update a book list, the bookmark button state, the contents tree, letter
 * spacing or a query LiveData, and return Unit. Any other kind returns an RxJava stream of a
 * publication's annotations mapped to domain models, which the caller subscribes to.
 */
package app.bookshelf

import androidx.recyclerview.widget.DiffUtil
import app.accessibility.AccessibilitySettingsFragment
import app.bookmark.repository.AnnotationRepositoryImpl
import androidx.lifecycle.MutableLiveData
import app.bookmarks.BookmarksViewModelImpl
import app.navigation.model.NavigationListItem
import app.annotations.model.AnnotationModel
import com.telnetro.reader.database.model.ViewAnnotationEntity
import app.navigation.model.NavigationHeaderItem
import app.navigation.model.NavigationItem
import com.telnetro.reader.main.controls.settings.model.ReaderSettingValues
import com.telnetro.readingsystem.base.ZalnoZo
import toc.ui.NavigationDiffCallback
import io.reactivex.rxjava3.schedulers.Schedulers
import toc.ui.TocFragment

class ListActionFunction(
    private val target: Any,
    private val kind: Int,
) : Function1<Any?, Any> {
    override fun invoke(argument: Any?): Any {
        when (kind) {
            0 -> {
                val query = argument as String
                val adapter = target as BookListAdapter
                adapter.onPrimaryAction.invoke(query)
            }
            

1 -> {
                val bookmarks = argument as List<*>
                val viewModel = target as BookmarksViewModelImpl
                val state = viewModel.currentState()
                // The button is enabled only when at least one bookmark exists; the rest of the
                // state is copied unchanged.
                viewModel.state.value = state.copy(bookmarksButtonEnabled = bookmarks.isNotEmpty())
            }
            

2 -> {
                val treeItems = argument as List<*>
                val fragment = target as TocFragment
                val items = treeItems.filterIsInstance(NavigationItem::class.java)
                val adapter = fragment.tocAdapter
                // The diff is taken against snapshot copies before the adapter list is cleared;
                // diffing after the clear would compare the new list with itself and dispatch no
                // changes.
                val result = DiffUtil.calculateDiff(NavigationDiffCallback(ArrayList<NavigationListItem>(adapter.items), ArrayList<NavigationListItem>(items)))

                adapter.items.clear()
                // Each item is rebuilt as a new NavigationItem with the same fields, so the
                // adapter holds new instances and not the ones in treeItems.
                adapter.items.addAll(items.map { NavigationItem(it.title, it.titleResId, it.pageLabel, it.zalnoZoNavigationItem, it.children, it.level, it.expanded, it.selected, it.id, it.parentId, it.current, it.navigationItemType, it.sectionTitles) })
                result.dispatchUpdatesTo(adapter)

                // Only the first header is used; with no header the section chips keep their
                // current items.
                treeItems.filterIsInstance(NavigationHeaderItem::class.java).firstOrNull()?.let { header ->
                    val sectionAdapter = fragment.sectionAdapter
                    val sectionItems = header.sectionChipItems
                    sectionAdapter.items = sectionItems
                    sectionAdapter.notifyDataSetChanged()
                }

                val currentPosition = treeItems.filterIsInstance(NavigationItem::class.java)
                    .indexOfFirst { it.current }
                fragment.selectedPosition = currentPosition
                if (!fragment.skipScroll) {
                    fragment.scrollToItem(currentPosition)
                }
                // skipScroll suppresses a single scroll and is reset after every update.
                fragment.skipScroll = false
            }
            

3 -> {
                val index = argument as Int
                val fragment = target as AccessibilitySettingsFragment

                val viewModel = fragment.getViewModel()
                val newLetterSpacing = ReaderSettingValues.letterSpacingValues[index] * 100
                // The table entry is scaled by 100 to match the stored percent, and settings are
                // saved only when the value changes. An index outside the table throws.
                if (newLetterSpacing != viewModel.currentSettings().letterSpacingPercent) {
                    viewModel.saveSettings(viewModel.currentSettings().copy(letterSpacingPercent = newLetterSpacing))
                }
            }
            

4 -> {
                // Setting LiveData.value must happen on the main thread; a null query is stored as
                // it is.
                val query = argument as String?
                @Suppress("UNCHECKED_CAST")
                (target as MutableLiveData<String?>).value = query
            }
            else

-> {
                val publication = argument as ZalnoZo
                val repository = target as AnnotationRepositoryImpl
                // subscribeOn places the subscription, and with it the DAO query, on the IO
                // scheduler.
                return repository.annotationsDao.getAnnotations(publication.defaultLocatorUrl)
                    .map { it.map { it.toDomain() } }
                    .subscribeOn(Schedulers.io())
            }
        }
        return Unit
    }
}

// Kind 2: the list position the contents page scrolls back to.
private var TocFragment.selectedPosition: Int
    get() = scrollPosition
    set(value) { scrollPosition = value }

// Kind 3: the settings view model of the accessibility settings page.
private fun AccessibilitySettingsFragment.getViewModel() = viewModel

// The else kind: a stored annotation as the annotation lists show it.
private fun ViewAnnotationEntity.toDomain() = AnnotationModel(this)
