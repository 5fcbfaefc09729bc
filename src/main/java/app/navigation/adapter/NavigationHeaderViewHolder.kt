/*
 * Row holder that exposes the image-and-text binding to NavigationAdapter.
 */
package app.navigation.adapter

import app.accessibility.BaseViewHolder
import app.binding.ImageTextBinding

class NavigationHeaderViewHolder(val binding: ImageTextBinding):BaseViewHolder(binding.root)
