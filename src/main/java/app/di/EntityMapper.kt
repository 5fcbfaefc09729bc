/*
 * Maps one argument to a value by kind, for code that passes it as a plain function. Most kinds
 * read a single flag or field, build a small item or format a byte. Kind 5 is the one real
 * transform: it turns navigation history entries into a flat list in which each day's header comes
 * before that day's entries.
 */
package app.di

import android.content.res.Resources
import app.bookshelf.BookshelfViewModel
import app.navigation.model.NavigationItem
import app.navigation.model.NavigationSectionChipItem
import app.model.SelectionInfo
import app.reader.state.DateHeaderItem
import app.reader.state.NavigationEntryItem
import app.reader.state.ReaderState
import app.reader.support.DateFormats
import com.telnetro.reader.database.model.NavigationEntryEntity
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.telnetro.readingsystem.base.MouseEngineEventData
import java.util.Date

class EntityMapper(@JvmField val kind: Int) : (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any?
    {
        return when (kind)
        {
            1->
            {
                // Only the argument's type is checked; the result depends on
                // BookshelfViewModel.theme alone.
                p1 as Resources
                BookshelfViewModel.theme != ReadingSystemTheme.LIGHT
            }
            2->
            {
                val readerState = p1 as ReaderState
                readerState.activityState
            }
            4->
            {
                val colorIntPackage = p1 as NavigationItem

                // A null title resource throws NullPointerException.
                NavigationSectionChipItem(colorIntPackage.titleResId!!, colorIntPackage.navigationItemType)
            }
            5->
            {
                val rawList = p1 as List<NavigationEntryEntity>

                val result = mutableListOf<Any>()

                // groupBy keeps days in order of first appearance and entries in input order, so
                // entries at day A, day B, day A give A's header, both A entries, then B's header
                // and its entry.
                val groupedByDate = rawList.groupBy {
                    DateFormats.day.format(Date(it.timestamp))
                }

                for ((dateKey, entries) in groupedByDate) {
                    result.add(DateHeaderItem(dateKey))

                    result.addAll(
                            entries.map { entry ->
                                val timeKey = DateFormats.time.format(Date(entry.timestamp))

                                NavigationEntryItem(
                                        entry.fromPosition,
                                        entry.timestamp,
                                        timeKey,
                                        entry.title,
                                        entry.previewText,
                                        entry.progress,
                                        entry.pageLabel
                                    )
                            }
                                )
                }

                // An empty input gives an empty list; toList returns a read-only copy.
                result.toList()
            }
            6->
            {
                val evt = p1 as MouseEngineEventData

                // A missing target or node data leaves attributes null, and the elvis then yields
                // true; contenteditable="false" also yields true.
                val attributes = evt.target?.nodeData?.attributes

                // False only when the target element has contenteditable="true".
                attributes?.none { it.name == "contenteditable" && it.value == "true" } ?: true
            }
            7->
            {
                "%02x".format(p1 as Byte)
            }
            else -> (p1 as SelectionInfo).selection != null
        }
    }
}

// Kind 2 maps the reader's state to whether its publication is loaded, as ReaderActivity does.
private val ReaderState.activityState get() = isLoaded

// The else kind: a selection event carries a selection while it has a position.
private val SelectionInfo.selection get() = locator
