/*
 * Binds a flat list of navigation entries to rows built from an image-and-text layout, with a
 * single view type for all rows. onCreateViewHolder wraps each inflated binding in a
 * NavigationHeaderViewHolder. onBindViewHolder casts back to that holder and sets indentation,
 * fonts, page label and expand arrow from the item, then builds a spoken content description. Row
 * taps go to onItemClick with the item and its position, while taps on the arrow of an item with
 * children go to onSectionClick.
 */
package app.navigation.adapter

import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.accessibility.BaseViewHolder
import app.binding.ImageTextBinding
import app.navigation.model.NavigationItem
import app.reader.support.setAccessibilityActionLabel
import app.reader.support.dpToPx
import app.reader.support.setVisible
import com.telnetro.reader.R
import com.telnetro.readingsystem.base.NavigationCollectionType

/**
 * The recycler view adapter for the navigation list.
 */
class NavigationAdapter(
        val onItemClick: (NavigationItem, Int) -> Unit,
        val onSectionClick: (NavigationItem) -> Unit
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callers edit this list in place and the adapter keeps no copy, so a notify call must follow
     * any change for the rows to update.
     */
    val items = mutableListOf<NavigationItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every row uses view type 0, so onCreateViewHolder never needs to look at viewType.
     */
    override fun getItemViewType(position: Int): Int {
        items[position]
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates NavigationHeaderViewHolder.
        val headerHolder = holder as NavigationHeaderViewHolder
        val item = items[position]
        val expandClickListener = { onSectionClick(item) }
        // The position is captured at bind time and stays as bound until this row is bound again.
        val onNavigationClick = { onItemClick(item, position) }

        val binding = headerHolder.binding
        val typeface = item.navigationItemType
        with(headerHolder.itemView) {
            setOnClickListener { onNavigationClick() }
            setAccessibilityActionLabel(R.string.TableOfContentsItem)

            // The indent is 8 dp per level, converted to pixels; level 2 gives 16 dp of start
            // padding, while the other three paddings keep their current values.
            val padding = item.level * 8f
            setPadding(
                    context.dpToPx(padding).toInt(),
                    paddingTop,
                    paddingRight,
                    paddingBottom)
        }

        binding.textFirst.apply {
            val title = item.title
            val titleId = item.titleResId
            // A resource title, when present, replaces the plain title.
            text =
                    if (titleId != null) context.getString(titleId) ?: title
                    else title

            // An underline marks the current entry; otherwise the flag is cleared explicitly,
            // because a recycled view keeps the previous row's paint flags.
            paintFlags = if (item.current) paintFlags or Paint.UNDERLINE_TEXT_FLAG
            else paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            //headers & subheaders has different fonts
            val fontId = if (item.level >= 0 && item.level < 2) R.font.open_sans_extrabold
            else R.font.open_sans_bold

            // Levels 0 and 1 get the extrabold font and any other level gets the bold one; only
            // level 0 is drawn at 18sp, and all others at 14sp.
            textSize = if (item.level == 0) 18f else 14f
            setTypeface(ResourcesCompat.getFont(context, fontId), Typeface.NORMAL)
        }

        binding.textSecond.apply {
            val pageNumber = item.pageLabel
            //page labels are not shown in the page list
            if (pageNumber == null || typeface == NavigationCollectionType.PAGE_LIST) {
                // The label is hidden when there is no page label, or when the list is itself the
                // page list.
                setVisible(false)
            } else {
                text = context.getString(R.string.toc_page_label, pageNumber)
                paintFlags = if (item.current) paintFlags or Paint.UNDERLINE_TEXT_FLAG
                else paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                setVisible(true)
            }
        }

        val chip = binding.imageView

        with(chip) {
            //the arrow is rotated by the expansion state
            rotation = if (item.expanded) 90f else -90f
            // INVISIBLE rather than GONE keeps the arrow's space in the row for leaf items.
            visibility = if (item.hasChildren) View.VISIBLE else View.INVISIBLE

            if (item.hasChildren) {
                // Expands & collapse children section
                setOnClickListener { expandClickListener() }
            } else {
                // This clears a listener left by an earlier binding of this recycled view, so leaf
                // rows do not call onSectionClick.
                setOnClickListener(null)
            }
        }

        BaseViewHolder.applySelectionStyle(
                item.selected,
                holder.itemView,
                binding.textFirst,
                binding.textSecond
        )

        //use the resource string to read localized text to ensure content description is localized
        val title = if (item.titleResId != null) (holder.itemView.context.getString(item.titleResId)) else null

        // The page suffix is only spoken with the plain title; a resource title is spoken without
        // it.
        val pageInfo = if (item.pageLabel != null) {
            " - ${headerHolder.itemView.context.getString(R.string.toc_page_label, item.pageLabel)}"
        } else {
            ""
        }

        //if no resource found use the local string (provided by navigation) with the page label
        // as parameter in the later created string
        val content = title ?: "${item.title}${pageInfo}"

        //comma separated section names followed by the type name
        val sectionNames = StringBuilder()

        // Example: section titles Part 1 and Chapter 2 give ,Part 1,Chapter 2, before the type
        // label is appended; an empty list leaves only the label.
        item.sectionTitles.forEach { name ->
            sectionNames.append(",$name")
        }
        if (sectionNames.isNotEmpty()) {
            //close the list
            sectionNames.append(",")
        }

        // Name of the navigation collection type
        val typeDescription = when (typeface) {
            // Because it is used as an expression, this when must cover every collection type, so
            // a new type needs its own branch and label here.
            NavigationCollectionType.TOC ->
                R.string.toc_label
            NavigationCollectionType.PAGE_LIST ->
                R.string.toc_page_list
            NavigationCollectionType.LANDMARKS ->
                R.string.toc_landmarks
            NavigationCollectionType.CUSTOM ->
                R.string.toc_custom
            NavigationCollectionType.LIST_OF_AUDIO_CLIPS ->
                R.string.toc_audio
            NavigationCollectionType.LIST_OF_ILLUSTRATIONS ->
                R.string.toc_illustrations
            NavigationCollectionType.LIST_OF_TABLES ->
                R.string.toc_tables
            NavigationCollectionType.LIST_OF_VIDEO_CLIPS ->
                R.string.toc_video
        }.run {
            sectionNames.append(holder.itemView.context.getString(this))
        }

        // Selected row
        val selected =
            if (item.selected) {
                // Selected rows get the localized selected word and a comma in front of the
                // content.
                holder.itemView.context.getString(R.string.selected) + ","
            } else {
                ""
            }

        // The format string receives the spoken content, the section and type list, and the
        // numeric level, in that order.
        val description = holder.itemView.context.getString(
                R.string.toc_item_content_description,
                selected + content,
                sectionNames.toString(),
                item.level
        )

        holder.itemView.contentDescription = description
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NavigationHeaderViewHolder(binding)
    }
}
