/*
 * Tells the list diff which old and new annotation rows are the same item by comparing locators,
 * and rebinds a matched row only when the two models are not equal.
 */
package app.annotations.list

import androidx.recyclerview.widget.DiffUtil
import app.annotations.model.AnnotationModel

class AnnotationDiffCallback : DiffUtil.ItemCallback<AnnotationModel>() {
    override fun areItemsTheSame(
        oldItem: AnnotationModel,
        newItem: AnnotationModel,
    ): Boolean = oldItem.locator == newItem.locator

    override fun areContentsTheSame(
        oldItem: AnnotationModel,
        newItem: AnnotationModel,
    ): Boolean = oldItem == newItem
}
