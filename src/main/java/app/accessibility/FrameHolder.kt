/*
 * Holds a text frame binding so an adapter can reach its views.
 */
package app.accessibility

import app.binding.TextFrameBinding

class FrameHolder(val binding: TextFrameBinding) : BaseViewHolder(binding.root)
