package app.accessibility

import app.binding.ConstraintTextViewBinding

/**
 * ColorAdapter casts every row holder to this type.
 */
class ColorHolder(val binding: ConstraintTextViewBinding) : BaseViewHolder(binding.root)
