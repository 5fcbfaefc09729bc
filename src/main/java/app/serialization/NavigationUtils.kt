/*
 * Turns a ZalnoZoNavigation into the NavigationItem lists a navigation screen shows, next to a few
 * unrelated helpers. buildNavigationItems adds one level-0 header per collection, then either the
 * page list split into ranges of ten under synthetic parents or each child built recursively by
 * buildNavigationItem, which resolves a page label and collects ancestor titles.
 * flattenNavigationItems walks such a tree back into a pre-order list. The object also binds
 * FastAdapter event hooks to RecyclerView views, orders media sync positions, hashes serial
 * descriptors and, as a Crashlytics trimming strategy, collapses repeated blocks of stack frames.
 */
package app.serialization

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.CustomEventHook
import com.mikepenz.fastadapter.listeners.EventHook
import com.mikepenz.fastadapter.listeners.LongClickEventHook
import com.mikepenz.fastadapter.listeners.TouchEventHook
import com.telnetro.reader.R
import app.navigation.model.NavigationItem
import app.virtualpage.VirtualPageLabelResolver
import app.virtualpage.VirtualPageList
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationCollection
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import kotlinx.serialization.descriptors.SerialDescriptor
import recycler.listeners.ItemClickListener
import recycler.listeners.ItemLongClickListener
import recycler.listeners.ItemTouchListener

object NavigationUtils : StackTraceTrimmingStrategy {
    @JvmField
    var count: Int = 0

    @JvmStatic
    fun SyncMediaTimelinePositionData.compareSegmentPositions(
        other: SyncMediaTimelinePositionData
    ): Int {
        // Orders by segmentIndex first, then by offset within the segment: (2, 500) against (2,
        // 800) gives -1, (3, 0) against (2, 900) gives 1, and equal pairs give 0.
        return when {
            segmentIndex < other.segmentIndex -> -1
            segmentIndex == other.segmentIndex && offsetWithinSegmentMs < other.offsetWithinSegmentMs -> -1
            segmentIndex == other.segmentIndex && offsetWithinSegmentMs == other.offsetWithinSegmentMs -> 0
            else -> 1
        }
    }

    @JvmStatic
    fun StringBuilder.appendWithTransform(value: Any?, transform: ((Any?) -> CharSequence)?) {
        // Without a transform, a null value reaches append as a null String, which StringBuilder
        // writes as the text null.
        if (transform != null) append(transform(value)) else append(value?.toString())
    }

    @JvmStatic
    fun EventHook<*>.bindListener(holder: RecyclerView.ViewHolder, view: View) {
        // Checks run top to bottom, so a hook matching several types takes the first branch; a
        // hook of none of these types binds nothing.
        when (this) {
            is ClickEventHook<*> -> view.setOnClickListener(ItemClickListener(holder, this))
            is LongClickEventHook<*> -> view.setOnLongClickListener(ItemLongClickListener(holder, this))
            is TouchEventHook<*> -> view.setOnTouchListener(ItemTouchListener(holder, this))
            is CustomEventHook<*> -> attachEvent(view, holder)
        }
    }

    @JvmStatic
    fun bindListeners(holder: RecyclerView.ViewHolder, listeners: List<EventHook<*>>) {
        // Specs run in list order, and each one calls onBind before onBindMany with the same holder.
        for (spec in listeners) {
            // A null view from onBind, or a null list from onBindMany, skips that step for this
            // spec.
            spec.onBind(holder)?.let { spec.bindListener(holder, it) }
            spec.onBindMany(holder)?.forEach { spec.bindListener(holder, it) }
        }
    }

    @JvmStatic
    fun <E : Enum<E>> enumEntries(entries: Array<E>): List<E> =
        entries.asList()

    @JvmStatic
    fun flattenNavigationItems(item: NavigationItem): ArrayList<NavigationItem> {
        // Produces a pre-order list: the item, then each child's subtree in order, so A with
        // children B (holding C) and D yields A, B, C, D.
        val items = ArrayList<NavigationItem>()
        items.add(item)

        // children must be non-null here; a null throws, while an empty list ends the recursion.
        val children = item.children!!
        val mapped = children.map { flattenNavigationItems(it) }
        // reduce appends every later subtree into the first list and returns it; reduce throws on
        // an empty list, hence the emptiness check.
        if (mapped.isNotEmpty()) items.addAll(mapped.reduce { acc, x -> acc.addAll(x); acc })

        return items
    }

    // Page list entries are grouped in chunks of ten under synthetic parent items.
    @JvmStatic
    suspend fun buildPageListItems(
        collection: ZalnoZoNavigationCollection,
        virtualPageList: VirtualPageList
    ): List<NavigationItem> {
        val items = ArrayList<NavigationItem>()
        // With 23 children this gives chunks of 10, 10 and 3; the third has startIdx 20, endIdx
        // 22, the one-based label 21 - 23 and parentId 1,000,002.
        val chunks = collection.children.chunked(10)

        for ((chunkIndex, chunk) in chunks.withIndex()) {
            val startIdx = chunkIndex * 10
            val endIdx = startIdx + chunk.size - 1
            val parentId = 1_000_000 + chunkIndex
            val rangeLabel = "${startIdx + 1} - ${endIdx + 1}"

            // Each page entry sits at level 2 under the synthetic parent, whose id is passed
            // explicitly instead of the entry's own parentId.
            val children = chunk.map { child ->
                buildNavigationItem(
                    item = child,
                    level = 2,
                    parentId = parentId,
                    type = collection.type,
                    virtualPageList = virtualPageList
                )
            }

            // The range parent has no backing navigation item and no parent of its own, and sits
            // at level 1 below the collection header.
            items.add(
                NavigationItem(
                    title = rangeLabel,
                    zalnoZoNavigationItem = null,
                    children = children,
                    level = 1,
                    id = parentId,
                    parentId = null,
                    navigationItemType = collection.type
                )
            )
        }
        return items
    }

    @JvmStatic
    fun SerialDescriptor.descriptorHashCode(typeParams: Array<SerialDescriptor>): Int {
        // Seeds with serialName and the type parameters, then folds in the two per-index sums below.
        // Every step uses multiplier 31.
        var hash = serialName.hashCode().times(31).plus(typeParams.contentHashCode())

        var nameHash = 1
        // Counting i down from elementsCount to 1 visits indices 0 to elementsCount - 1 in ascending order. A null
        // value counts as 0.
        for (i in elementsCount.downTo(1)) {
            nameHash = nameHash.times(31).plus(
                getElementDescriptor(elementsCount - i).serialName?.hashCode() ?: 0
            )
        }
        hash = hash.times(31).plus(nameHash)

        // Same fold as nameHash, over each element's kind; with no elements both sums stay 1 and
        // the result is (seed * 31 + 1) * 31 + 1, where seed is the first hash value.
        var kindHash = 1
        for (i in elementsCount.downTo(1)) {
            kindHash = kindHash.times(31).plus(
                getElementDescriptor(elementsCount - i).kind?.hashCode() ?: 0
            )
        }
        return hash.times(31).plus(kindHash)
    }

    @JvmStatic
    suspend fun buildNavigationItems(
        navigation: ZalnoZoNavigation,
        virtualPageList: VirtualPageList
    ): List<NavigationItem> {
        val items = ArrayList<NavigationItem>()

        for (collection in navigation.navigationCollections) {
            // The when is an expression over the enum, so a new NavigationCollectionType does not
            // compile until it gets a title here.
            val titleResId = when (collection.type) {
                NavigationCollectionType.TOC -> R.string.table_of_contents
                NavigationCollectionType.PAGE_LIST -> R.string.page_list
                NavigationCollectionType.LANDMARKS -> R.string.toc_landmarks
                NavigationCollectionType.LIST_OF_AUDIO_CLIPS -> R.string.list_of_audio
                NavigationCollectionType.LIST_OF_TABLES -> R.string.list_of_tables
                NavigationCollectionType.LIST_OF_VIDEO_CLIPS -> R.string.list_of_video
                NavigationCollectionType.LIST_OF_ILLUSTRATIONS -> R.string.list_of_illustrations
                NavigationCollectionType.CUSTOM -> R.string.custom
            }

            // Every collection header shares id 0 and level 0 and differs only in title and
            // navigationItemType.
            items.add(
                NavigationItem(
                    titleResId = titleResId,
                    zalnoZoNavigationItem = null,
                    level = 0,
                    id = 0,
                    parentId = null,
                    navigationItemType = collection.type
                )
            )

            // Only the page list is grouped into ranges; other collections add their top children
            // at the default level 1 with no parentId override, so each keeps its own
            // item.parentId.
            if (collection.type == NavigationCollectionType.PAGE_LIST) {
                items.addAll(buildPageListItems(collection, virtualPageList))
            } else {
                val children = collection.children
                for (child in children) {
                    items.add(buildNavigationItem(child, type = collection.type, virtualPageList = virtualPageList))
                }
            }
        }
        return items
    }

    @JvmStatic
    suspend fun buildNavigationItem(
        item: ZalnoZoNavigationItem,
        level: Int = 1,
        parentId: Int? = null,
        type: NavigationCollectionType,
        virtualPageList: VirtualPageList,
        sectionTitles: List<String> = emptyList()
    ): NavigationItem {
        val pageLabel =
            VirtualPageLabelResolver.resolveLabelForNavigationItem(virtualPageList, item)

        // Children go one level deeper and get this item's text appended to sectionTitles, so
        // Chapter 1 at level 1 with child Section A gives the child level 2 and titles [Chapter
        // 1]; parentId is not passed, so nested items keep their own.
        val children = item.children.map { child ->
            buildNavigationItem(
                item = child,
                level = level + 1,
                type = type,
                virtualPageList = virtualPageList,
                sectionTitles = sectionTitles + listOf(item.textContent)
            )
        }

        return NavigationItem(
            title = item.textContent,
            zalnoZoNavigationItem = item,
            children = children,
            level = level,
            id = item.id,
            parentId = parentId ?: item.parentId,
            navigationItemType = type,
            pageLabel = pageLabel,
            sectionTitles = sectionTitles
        )
    }

    // Collapses repeated blocks of frames, keeping at most ten consecutive copies of each block.
    override fun getTrimmedStackTrace(src: Array<StackTraceElement>): Array<StackTraceElement> {
        // Maps each frame to the index where it was last seen, so a repeat gives the length of the
        // block between the two occurrences.
        val seen = hashMapOf<StackTraceElement, Int>()
        var count = 1
        var resultSize = 0
        // Output never exceeds input, so a buffer of src.size is always large enough.
        val result = arrayOfNulls<StackTraceElement>(src.size)
        var i = 0
        // For a, b, a, b, a, b, c: a and b are kept, at index 2 a repeats with a matching block of
        // 2, so a, b is copied and i jumps to 4, and the same happens at 4; nothing is dropped, so
        // src itself is returned.
        while (i < src.size) {
            val element = src[i]
            val refIndex = seen[element]

            val next = when (refIndex) {
                null -> {
                    result[resultSize++] = src[i]
                    count = 1
                    i + 1
                }
                else -> {
                    // A repeat at distance size counts as a block repeat only if the block fits
                    // inside src and the next size frames equal the block before.
                    val size = i - refIndex
                    var allEqual = i + size <= src.size
                    if (allEqual) {
                        for (line in 0 until size) {
                            if (src[refIndex + line] != src[i + line]) {
                                allEqual = false
                                break
                            }
                        }
                    }
                    if (!allEqual) {
                        result[resultSize++] = src[i]
                        count = 1
                        i + 1
                    } else {
                        // count is 1 after the first occurrence, so at most nine copies follow it
                        // and later repeats are skipped by moving i past them.
                        if (count < 10) {
                            System.arraycopy(src, i, result, resultSize, size)
                            resultSize += size
                            count++
                        }
                        i + size
                    }
                }
            }

            // Only the frame at the block start is recorded; frames inside a copied or skipped
            // block keep their older index.
            seen[element] = i
            i = next
        }
        return when {
            // When nothing was dropped the input array itself is returned, not a copy.
            resultSize == src.size -> src
            else -> @Suppress("UNCHECKED_CAST") (result.copyOf(resultSize) as Array<StackTraceElement>)
        }
    }
}
