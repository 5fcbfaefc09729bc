/*
 * Decides for each touch whether to consume down and move events on the volume slider. It returns
 * true when the touch lies horizontally farther from the thumb than the thumb radius plus
 * circle_margin.
 */
package app.playback

import android.view.MotionEvent
import android.view.View
import com.telnetro.reader.R

class SliderTouchListener2(private val fragment:SliderFragment): View.OnTouchListener{
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // For example, width 400, value 5, valueTo 10 and a screen left edge of 40 put the thumb
        // at 240.
        val thumbPositionX = with(fragment.binding) {
            val position = volumeSlider.value / volumeSlider.valueTo
            volumeSlider.width * position
        } + with(fragment.binding) {
            val coordinates = IntArray(2).apply { volumeSlider.getLocationOnScreen(this) }
            coordinates[0].toFloat()
        }
        val thumbSize = with(fragment.binding) {
            volumeSlider.thumbRadius + fragment.requireContext().resources.getDimensionPixelSize(
                R.dimen.circle_margin
            )
        }
        return Math.abs(event.x - thumbPositionX) > thumbSize && (MotionEvent.ACTION_DOWN == event.action || MotionEvent.ACTION_MOVE == event.action)
    }

}
