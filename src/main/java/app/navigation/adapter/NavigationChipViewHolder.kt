package app.navigation.adapter

import androidx.recyclerview.widget.RecyclerView
import app.binding.FrameChipBinding

/**
 * Holder of one section chip.
 */
class NavigationChipViewHolder(val binding: FrameChipBinding) : RecyclerView.ViewHolder(binding.root)
