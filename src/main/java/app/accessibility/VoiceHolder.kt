/*
 * Holds the voice row binding for the adapter's text, icon and button.
 */
package app.accessibility

import app.binding.ConstraintButtonImageBinding

class VoiceHolder(val binding: ConstraintButtonImageBinding) : BaseViewHolder(binding.root)
