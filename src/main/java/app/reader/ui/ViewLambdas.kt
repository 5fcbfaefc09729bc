/*
 * Pairs a target object with an integer kind so one function class serves many view-model and
 * fragment callbacks. Each branch casts target to its receiver and value to its input, then
 * updates that receiver or derives a value. CatalogueViewModel maps its refresh results through
 * kind 0 wrapped in MultiCallback. The private extensions at the end only forward to members under
 * the names kinds 1, 3 and 6 read. Kind 2 and kinds above 8 take the last branch.
 */
package app.reader.ui

import app.accessibility.AccessibilitySettingsFragment
import app.accessibility.SettingsViewModel
import app.annotations.list.AnnotationListFragment
import app.annotations.list.AnnotationListViewModel
import app.annotations.list.AnnotationMapper
import app.bookmark.repository.AnnotationRepositoryImpl
import app.callbacks.DeferredTask
import app.playback.PlaybackViewModel
import app.reader.state.ReaderAnnotationCustomData
import app.reader.support.setVisible
import app.search2.SearchFragment
import com.telnetro.reader.main.controls.settings.model.ReaderSettingValues
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.exception.TelnetroException
import io.reactivex.rxjava3.core.SingleEmitter
import app.binding.FrameTextRecyclerBinding
import app.bookmark.repository.TextToSpeechController
import com.telnetro.reader.main.model.MediaPlaybackState

/**
 * target is the receiver each branch casts to, so kind and target must be paired; a wrong pair
 * throws ClassCastException.
 */
class ViewLambdas(val target: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            // Target is ignored; [LoadingItem] becomes [AddItem, SampleHeaderItem, LoadingItem].
            val entries = value as List<TypedItem>
            CatalogueViewModel.ensureDefaultItems(entries)
        }
        1 -> {
            val viewModel = target as PlaybackViewModel
            val isPlaying = value as Boolean
            val state = viewModel.playbackState()
            // Buffering is set only when stopping while the speech controller is not speaking.
            val shouldBreak = !isPlaying && !viewModel.breaks.isReady()
            // While not loading, playback counts as playing only when requested.
            val playing = if (!viewModel.playbackState().loading &&
                (isPlaying || viewModel.playbackState().mediaFormat == SyncMediaFormat.EPUB_MEDIA_OVERLAY)
            ) isPlaying else false
            // Only playing and buffering change; the rest comes from the state read before the
            // checks.
            viewModel.setState(state.copy(playing = playing, buffering = shouldBreak))
            Unit
        }
        3 -> {
            val entries = value as List<Nothing>
            val frag = target as AnnotationListFragment
            val empty = frag.binding.annotationListEmptyLabel
            // The label is visible only for an empty list.
            empty.setVisible(entries.isEmpty())
            // ListAdapter runs the second argument once the new list is committed.
            frag.adapter.submitList(entries, DeferredTask(frag, 5))
            Unit
        }
        4 -> {
            (target as AnnotationListViewModel).annotations.value = value as List<Nothing>
            Unit
        }
        5 -> {
            val errorRes = value as Int?
            val frag = target as SearchFragment
            // A null id clears and disables the error; any other id goes through getString, which
            // throws for an unknown resource.
            if (errorRes == null) {
                frag.binding.inputLayout.isErrorEnabled = false
                frag.binding.inputLayout.error = null
            } else {
                frag.binding.inputLayout.isErrorEnabled = true
                frag.binding.inputLayout.error = frag.getString(errorRes)
            }
            Unit
        }
        6 -> {
            val pos = value as Int
            val section = (target as AccessibilitySettingsFragment).getViewModel()
            // pos indexes fontScaleValues directly, so an out-of-range position throws. The save
            // is skipped when the value already matches.
            val newScale = ReaderSettingValues.fontScaleValues[pos]
            val current = section.currentSettings().lineHeightScale
            if (newScale != current) section.saveSettings(section.currentSettings().copy(lineHeightScale = newScale))
            Unit
        }
        7 -> {
            // The cast only checks the value's type; the result is the current settings.
            value as ZalnoZo
            (target as SettingsViewModel).currentSettings()
        }
        8 -> {
            val annotations = value as List<*>
            val db = (target as AnnotationRepositoryImpl).annotationsDao
            // Annotations without ReaderAnnotationCustomData or an id are dropped. Each emission
            // goes through AnnotationMapper(1), and a null result throws through !!.
            db.observeByIds(annotations.mapNotNull {
                ((it as ReaderViewAnnotation).customData as? ReaderAnnotationCustomData)?.id
            }).map { AnnotationMapper(1)(it)!! }
        }
        else -> {
            // Fails the emitter's Single with this exception; any other value throws
            // ClassCastException here.
            val error = value as TelnetroException
            (target as SingleEmitter<*>).onError(error)
            Unit
        }
    }
}

// Kind 1: the read-aloud state of the playback view model, under the names read above. The player
// counts as ready once it is attached to the speech controller.
private fun PlaybackViewModel.playbackState() = currentState()
private fun PlaybackViewModel.setState(state: MediaPlaybackState) = updateState(state)
private val MediaPlaybackState.mediaFormat get() = syncMediaFormat
/**
 * breaks is the speech controller and isReady its isSpeaking flag, so kind 1 counts a speaking
 * controller as ready.
 */
private val PlaybackViewModel.breaks get() = speechController
private fun TextToSpeechController.isReady() = isSpeaking

// Kind 3: the annotation list's empty label.
private val FrameTextRecyclerBinding.annotationListEmptyLabel get() = textView

// Kind 6: the settings view model of the accessibility settings page.
private fun AccessibilitySettingsFragment.getViewModel() = viewModel
