/*
 * Holds a text frame binding for the string list's rows.
 */
package app.accessibility

import app.binding.TextFrameBinding

class TextHolder(val binding: TextFrameBinding) : BaseViewHolder(binding.root)
