/*
 * Passes user-driven slider values to the view model as a volume index, truncated to Int, then
 * notifies the fragment's listener. Programmatic changes are ignored.
 */
package app.playback

import com.google.android.material.slider.Slider

class SliderChangeListener(private val fragment:SliderFragment):  Slider.OnChangeListener{
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        if (fromUser) {
            fragment.getViewModel().setVolumeIndex(value.toInt())
            fragment.listener?.onValueChanged(fragment.currentIndex(), true)
        }
    }

}
