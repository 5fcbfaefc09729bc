package app.di

import C3.p_2
import G3.q0_2
import android.content.res.Resources
import app.model.DateHeader
import app.model.NavigationHistoryItem
import app.model.ReaderState
import app.model.SelectionInfo
import app.navigation.NavigationNode
import app.navigation.NavigationTarget
import app.ui.DateFormats
import app.ui.ThemeState
import com.telnetro.reader.database.model.NavigationEntryEntity
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.telnetro.readingsystem.base.MouseEngineEventData
import java.util.Date
import kotlin.reflect.KClass

class EntityMapper(@JvmField val kind: Int) : (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any?
    {
        return when (kind)
        {
            0->
            {
                val classifier = p1 as KClass<*>
                // The p_2.q lookup comes first. SubtypeSerializer is used only when q0_2.i accepts
                // the class; otherwise the result is null.
                p_2.q(classifier) ?: if (q0_2.i(classifier))
                    SubtypeSerializer(classifier)
                else null
            }
            1->
            {
                p1 as Resources
                // Resources is only cast, not read. The result is true for every theme except
                // LIGHT.
                ThemeState.current != ReadingSystemTheme.LIGHT
            }
            2->
            {
                val readerState = p1 as ReaderState
                readerState.activityState
            }
            3->
            {
                val keyClass = p1 as KClass<*>
                z4.a_2.a(keyClass)
            }
            4->
            {
                val colorIntPackage = p1 as NavigationNode

                // A null index throws NullPointerException.
                NavigationTarget(colorIntPackage.index!!, colorIntPackage.collectionType)
            }
            5->
            {
                val rawList = p1 as List<NavigationEntryEntity>

                val result = mutableListOf<Any>()

                // groupBy keeps first-seen key order and input order within a group. Entries are
                // not sorted here, so a day that reappears later in the list merges into its first
                // group.
                val groupedByDate = rawList.groupBy {
                    DateFormats.day.format(Date(it.createdAt))
                }

                for ((dateKey, entries) in groupedByDate) {
                    // Output is flat: one header per day, followed by that day's items.
                    result.add(DateHeader(dateKey))

                    result.addAll(
                            entries.map { entry ->
                                val timeKey = DateFormats.time.format(Date(entry.createdAt))

                                NavigationHistoryItem(
                                        entry.publicationKey,
                                        entry.createdAt,
                                        timeKey,
                                        entry.title,
                                        entry.subtitle,
                                        entry.progression,
                                        entry.locator
                                    )
                            }
                                )
                }

                result.toList()
            }
            6->
            {
                val evt = p1 as MouseEngineEventData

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
