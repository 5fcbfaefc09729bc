/*
 * Lists TTS voices as numbered rows and marks the one at selectedPosition as selected. Tapping a
 * row selects its voice, and tapping the row's action button previews it, both through callbacks
 * to the caller. A voice that needs a network connection shows an extra icon and gets a spoken
 * description saying so.
 */
package app.accessibility

import android.speech.tts.Voice
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConstraintButtonImageBinding
import app.reader.support.applyAccessibility
import app.reader.support.setVisible

class VoiceAdapter(
    val voices: List<Voice>,
    val selectedPosition: Int,
    val voiceSelectedCallback: (Voice) -> Any?,
    val previewCallback: (Voice) -> Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return voices.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val voiceHolder = holder as VoiceHolder
        val voice = voices[position]
        // Voices are numbered from 1 for display, so position 0 reads as voice 1.
        val voiceNumber = position + 1
        val networkConnectionRequired = voice.isNetworkConnectionRequired
        val isSelected = selectedPosition == position

        voiceHolder.apply {
            binding.apply {
                textView.text = itemView.context.getString(2132017616, voiceNumber)

                if (networkConnectionRequired) {
                    textView.contentDescription = itemView.context.getString(
                        2132017536,
                        voiceNumber
                    )
                }

                imageView.apply {
                    setVisible(networkConnectionRequired)
                    // The long-click listener consumes the press and does nothing else, and the
                    // lambda given to applyAccessibility triggers that same listener.
                    setOnLongClickListener { true }

                    applyAccessibility { performLongClick() }
                }

                actionButton.apply {
                    setOnClickListener {
                        previewCallback(voice)
                    }

                    setOnLongClickListener { true }

                    applyAccessibility { performLongClick() }
                }
            }

            itemView.setOnClickListener {
                voiceSelectedCallback(voice)
            }

            // Only the label is recolored for selection, and the icon and action button keep their
            // own colors.
            BaseViewHolder.applySelectionStyle(isSelected, itemView, binding.textView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = LayoutInflater
            .from(parent.context)
            .inflate(2131558595, parent, false)
            .let(ConstraintButtonImageBinding::bind)
            .let(::VoiceHolder)

        return holder
    }
}
