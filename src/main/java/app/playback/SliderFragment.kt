/*
 * Builds the reader's bottom panel by hand into a SettingsPanelBinding, then wires it in
 * onViewCreated. The slider covers the indexes of ReaderSettingValues.volumeValues and follows the
 * settings view model. The playback state and reader state drive SyncMediaUiFunction and
 * ReaderFunction. The option buttons act through the hosting ReaderActivity. onCreateView must run
 * before anything reads binding.
 */
package app.playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.audio.playback.FocusReadingPositionReference
import app.audiobook.publication.ReaderFunction
import app.audiobook.publication.SyncMediaUiFunction
import app.binding.SettingsPanelBinding
import app.reader.ui2.ReaderSheetAction
import app.search2.SearchFragment
import com.google.android.material.button.MaterialButton
import com.telnetro.reader.R
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.reader.main.controls.settings.model.ReaderSettingValues
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The reader's bottom panel: a read-aloud volume slider, the chapter chip and the reset button.
 * The activity is told of every value the user picks.
 */
class SliderFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SettingsPanelBinding

    /**
     * Nothing in this class calls it directly.
     */
    var listener: PlaybackListener? = null

    /**
     * Scoped to this fragment, while the two below are shared with the activity.
     */
    private val settingsViewModel: ReaderViewModel by viewModel()
    private val playbackViewModel: PlaybackViewModel by activityViewModel()
    private val readerViewModel: app.reader.ui2.ReaderViewModel by activityViewModel()

    fun getViewModel(): ReaderViewModel = settingsViewModel

    /** The volume index the slider shows. */
    fun currentIndex(): Int = binding.volumeSlider.value.toInt()

    /** The button is hidden while the playback controls menu is open. */
    fun updateButtonState(button: MaterialButton, menuOpen: Boolean) {
        button.isVisible = !menuOpen
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.slider_panel, container, false)
        // Built before returning, since onViewCreated and the listeners read binding.
        binding = SettingsPanelBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.back_button),
            view.findViewById(R.id.separator),
            view.findViewById(R.id.next_button),
            view.findViewById(R.id.footer_layout),
            view.findViewById(R.id.filter_chip),
            view.findViewById(R.id.reset_button),
            view.findViewById(R.id.apply_button),
            view.findViewById(R.id.value_text),
            view.findViewById(R.id.volume_slider),
            view.findViewById(R.id.option_one_button),
            view.findViewById(R.id.option_two_button),
            view.findViewById(R.id.option_three_button),
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.volumeSlider) {
            // One step per entry of ReaderSettingValues.volumeValues.
            valueFrom = 0f
            // For example, five volume values give a slider from 0 to 4 with five stops, one per
            // index.
            valueTo = (ReaderSettingValues.volumeValues.size - 1).toFloat()
            stepSize = 1f
            // The change listener also fires when the observer below sets the value, with fromUser
            // false.
            addOnChangeListener(SliderChangeListener(this@SliderFragment))
            setOnTouchListener(SliderTouchListener2(this@SliderFragment))
        }
        // Each emission re-reads the index instead of using the emitted state.
        settingsViewModel.getViewState().observe(viewLifecycleOwner) {
            val index = settingsViewModel.getVolumeIndex()
            if (index >= 0) binding.volumeSlider.value = index.toFloat()
        }
        // These observers use viewLifecycleOwner, so they stop with the view and never touch an
        // old binding.
        playbackViewModel.mediaPlaybackState.observe(viewLifecycleOwner) { SyncMediaUiFunction(2, this)(it) }
        // Beside the lists of the sheet: the highlights on the page (with the whole list behind
        // them), the search of the book, and the reading history.
        val reader = requireActivity() as ReaderActivity
        binding.optionOneButton.setOnClickListener { ReaderSheetAction(0, reader)() }
        binding.optionTwoButton.setOnClickListener {
            // Every tap shows a new search sheet under the tag SearchFragment.
            SearchFragment(FocusReadingPositionReference(reader, 1)).show(reader.supportFragmentManager, "SearchFragment")
        }
        // Goes through the activity's readerViewModel, not this fragment's field of the same name.
        binding.optionThreeButton.setOnClickListener { reader.readerViewModel.showNavigationHistory() }
        // The chip names the chapter being read.
        readerViewModel.readerState.observe(viewLifecycleOwner) { ReaderFunction(2, this)(it) }
    }
}
