/*
 * Shows an array of strings as rows and styles the row at selectedIndex as selected. A tap calls
 * the callback with the row's position, which in the single-choice dialog dismisses the dialog
 * first.
 */
package app.accessibility

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextFrameBinding

class StringListAdapter(
    val dataList: Array<String>, val selectedIndex: Int, val itemSelectedListener: DialogCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val textHolder = holder as TextHolder
        val text = dataList[position]
        val isSelected = selectedIndex == position

        textHolder.apply {
            itemView.apply {
                binding.messageText.text = text
                BaseViewHolder.applySelectionStyle(isSelected, this, binding.messageText)
                // The position is captured at bind time. The adapter never moves or changes rows,
                // so the position stays correct for the row.
                setOnClickListener { itemSelectedListener(position) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = TextFrameBinding.inflate(LayoutInflater.from(parent.context), parent)
        return TextHolder(binding)
    }
}
