/*
 * Shows paged search results as cards, each with a number, a chapter title, an optional page and
 * progress line, and a snippet whose match is bold on a theme-colored background. The adapter
 * creates ResultViewHolder instances and gives each one its item and whether its position equals
 * selectedPosition. A selected row has all its texts underlined. Taps on a card go to the
 * ItemTapHandler with the row's position and item.
 */
package app.search2

import app.binding.CardDetailBinding
import app.reader.state.SearchResultListItem
import app.reader.support.holderContext
import com.telnetro.reader.R
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat

class ResultAdapter(
    private val onItemTapped: ItemTapHandler,
) : PagingDataAdapter<SearchResultListItem, RecyclerView.ViewHolder>(SearchResultDiffCallback()) {

    /**
     * Compared with each position as it is bound. Setting it does not notify the adapter, so rows
     * change their look only when they are bound again.
     */
    var selectedPosition: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_detail, parent, false)
        val binding = CardDetailBinding.bind(view)
        return ResultViewHolder(binding, onItemTapped)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ResultViewHolder
        val item = getItem(position)
        // getItem returns null for placeholders, and such a holder is left showing whatever it
        // showed before.
        if (item != null) {
            val selected = selectedPosition == position
            vh.bind(position, item, selected)
        }
    }

    class ResultViewHolder(
        val binding: CardDetailBinding,
        private val onItemTapped: ItemTapHandler
    ) : RecyclerView.ViewHolder(binding.rootLayout) {
        fun bind(
            position: Int,
            item: SearchResultListItem,
            selected: Boolean,
        ) {
            binding.detailText.text = item.number.toString()


            val rawTitle = item.chapterTitle
            val titleStr = SpannableString(rawTitle).apply {
                if (selected) {
                    setSpan(UnderlineSpan(), 0, rawTitle.length, 0)
                }
            }
            binding.titleText.text = titleStr


            val subtitleTv = binding.subtitleText
            val pageLabel = item.pageLabel
            val progression = item.progressPercentage
            // The subtitle is hidden when both values are missing. Otherwise the present parts are
            // joined with ", ": a page label plus progression 0.25 gives the page string, then
            // "25%" in locales that format percentages that way.
            if (pageLabel == null && progression == null) {
                subtitleTv.visibility = View.GONE
            } else {
                val context = this.holderContext
                val subtitleParts = buildList {
                    if (pageLabel != null) {
                        add(context.getString(R.string.label_page_number, pageLabel))
                    }
                    if (progression != null) {
                        add(NumberFormat.getPercentInstance().format(progression))
                    }
                }
                val rawSubtitle = subtitleParts.joinToString(separator = ", ")
                val subtitleStr = SpannableString(rawSubtitle).apply {
                    if (selected) {
                        setSpan(UnderlineSpan(), 0, rawSubtitle.length, 0)
                    }
                }
                subtitleTv.text = subtitleStr
                subtitleTv.visibility = View.VISIBLE
            }


            val before = item.textBefore
            val toHighlight = item.textToHighlight
            val after = item.textAfter
            val rawSnippet = before + toHighlight + after
            val snippetStr = SpannableString(rawSnippet).apply {
                // The match runs from before.length to that plus its own length. With before "ab",
                // match "cd" and after "ef", bold and background cover indices 2 to 4 of "abcdef".
                val start = before.length
                val end = start + toHighlight.length
                setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
                val typedValue = TypedValue()
                // The background color comes from the theme attribute searchHighlightColor,
                // resolved with references followed.
                this@ResultViewHolder.holderContext.theme.resolveAttribute(R.attr.searchHighlightColor, typedValue, true)
                setSpan(BackgroundColorSpan(typedValue.data), start, end, 0)

                if (selected) {
                    setSpan(UnderlineSpan(), 0, rawSnippet.length, 0)
                }
            }
            binding.footerText.text = snippetStr


            // The listener is set again on every bind, so a recycled holder reports its current
            // position and item.
            binding.rootLayout.setOnClickListener {
                onItemTapped(position, item)
            }


            itemView.requestFocus()

        }
    }
}
