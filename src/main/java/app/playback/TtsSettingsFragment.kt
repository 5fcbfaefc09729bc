/*
 * Settings sheet for text-to-speech playback. It binds the scroll_overlay layout by hand, tints
 * its rows, starts its own TextToSpeech engine and shows ReaderViewModel's view state in the value
 * rows. A click on a row opens either a single-choice dialog or a list dialog, and the choice goes
 * back to the view model; the voice dialog can also preview voices on this sheet's engine. The
 * calls must come in order: onCreateView sets binding, onViewCreated sets textToSpeech, and
 * onDestroy shuts the engine down. The engine goes into the shared TtsEngine only while that slot
 * is empty, and it is taken back on destroy.
 */
package app.playback

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBindings
import app.accessibility.DialogShowListener
import app.accessibility.Dialogs
import app.accessibility.DismissClickListener
import app.accessibility.VoiceAdapter
import app.annotations.model.AnnotationColor
import app.binding.RecyclerFrameBinding
import app.binding.ScrollOverlayBinding
import app.bookshelf.ReaderStateHandler
import app.reader.support.SheetDialogFragment
import app.reader.support.TtsEngine
import app.reader.support.ViewUtils
import app.reader.support.InsetsHelper
import app.reader.support.getThemeColor
import com.telnetro.reader.R
import com.telnetro.reader.main.controls.settings.model.PlaybackSettingsViewState
import com.telnetro.reader.main.controls.settings.model.ReaderSettingValues
import com.telnetro.reader.utils.AccessibilityOverlay
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import kotlin.jvm.internal.FunctionAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class TtsSettingsFragment : SheetDialogFragment() {

    /**
     * Set once in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ScrollOverlayBinding
    /**
     * Created in onViewCreated and shut down in onDestroy; TtsVoiceCallbacks also sets its voice
     * and speaks previews through it.
     */
    lateinit var textToSpeech: TextToSpeech
    private val titleRes = R.string.tts_controls_title
    /**
     * Public because ClickDelegate and TtsVoiceCallbacks read and change settings through this
     * fragment.
     */
    val viewModel: ReaderViewModel by viewModel()
    /**
     * Shared engine holder injected by Koin; this sheet may put its own engine into the holder's
     * tts slot.
     */
    private val ttsEngine: TtsEngine by inject()

    override val cancellable: Boolean = false
    override val dismissMessageResId: Int? get() = titleRes

    /**
     * The two language row views are tinted in different ways: textSeventh gets a
     * compound-drawable tint list, and textEighth gives each non-null compound drawable an SRC_IN
     * filter. With SRC_IN the drawables take the colour but keep their own alpha.
     */
    fun applyTextColor(@ColorInt color: Int) {
        binding.textSeventh.apply {
            setTextColor(color)
            TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
        }
        binding.textEighth.apply {
            setTextColor(color)
            compoundDrawables.filterNotNull().forEach { it.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
        }
    }

    /**
     * Builds the voice picker the same way ClickDelegate builds the colour picker, but each row
     * here has two actions: pick and preview.
     */
    fun showVoiceDialog() {
        val context = requireContext()
        // The index is read once, when the dialog opens, and goes both to the adapter and to the
        // show listener.
        val currentIndex = viewModel.getVoiceIndex()
        val voices = viewModel.getVoiceOptions()
        // Called as a function with the picked voice after the dialog is dismissed.
        val onVoiceClicked = ReaderStateHandler(this, 1)
        val callback = TtsVoiceCallbacks(this, 1)
        val manager = LinearLayoutManager(context)
        val builder = MaterialAlertDialogBuilder(context, R.style.DialogCustomStyle)
            .setBackground(ContextCompat.getDrawable(context, R.drawable.roundbackground))
            .setTitle(R.string.select_voice)
            .setPositiveButton(R.string.action_ok, DismissClickListener())
        // Created before the adapter so that the row lambda can dismiss it.
        val dialog = builder.create()
        val binding = RecyclerFrameBinding.inflate(LayoutInflater.from(context))
        // Picking a row closes the dialog and selects the voice. The preview button runs
        // TtsVoiceCallbacks kind 1, which sets the sheet's voice and speaks a sample.
        val adapter = VoiceAdapter(voices, currentIndex, { voice -> dialog.dismiss(); onVoiceClicked(voice) }, callback)
        binding.recyclerView.apply {
            this.adapter = adapter
            layoutManager = manager
        }
        dialog.setView(binding.root)
        dialog.setOnShowListener(
            DialogShowListener(binding.recyclerView, currentIndex, manager)
        )
        dialog.show()
    }

    /**
     * Finds each required child in turn and writes its id into viewId before each lookup. The
     * first null result ends the chain and falls through to the throw. For example, if text_third
     * is missing, viewId still holds R.id.text_third there, so the error names that view. The
     * binding is built only when every lookup succeeds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.scroll_overlay, container, false)
        var viewId = R.id.guide_seventh
        val guideSeventh = ViewBindings.findChildViewById<View>(view, viewId)
        if (guideSeventh != null) {
            viewId = R.id.overlay_first
            val overlayFirst = ViewBindings.findChildViewById<AccessibilityOverlay>(view, viewId)
            if (overlayFirst != null) {
                viewId = R.id.text_first
                val textFirst = ViewBindings.findChildViewById<MaterialTextView>(view, viewId)
                if (textFirst != null) {
                    viewId = R.id.text_second
                    val textSecond = ViewBindings.findChildViewById<MaterialTextView>(view, viewId)
                    if (textSecond != null) {
                        viewId = R.id.overlay_second
                        val overlaySecond = ViewBindings.findChildViewById<AccessibilityOverlay>(view, viewId)
                        if (overlaySecond != null) {
                            viewId = R.id.text_third
                            val textThird = ViewBindings.findChildViewById<MaterialTextView>(view, viewId)
                            if (textThird != null) {
                                viewId = R.id.text_ninth
                                // text_ninth and text_tenth must exist, but they are not kept in
                                // the binding.
                                if (ViewBindings.findChildViewById<MaterialTextView>(view, viewId) != null) {
                                    viewId = R.id.overlay_third
                                    val overlayThird = ViewBindings.findChildViewById<AccessibilityOverlay>(view, viewId)
                                    if (overlayThird != null) {
                                        viewId = R.id.text_fourth
                                        val textFourth = ViewBindings.findChildViewById<MaterialTextView>(view, viewId)
                                        if (textFourth != null) {
                                            viewId = R.id.text_tenth
                                            if (ViewBindings.findChildViewById<MaterialTextView>(view, viewId) != null) {
                                                viewId = R.id.overlay_fourth
                                                val overlayFourth = ViewBindings.findChildViewById<AccessibilityOverlay>(view, viewId)
                                                if (overlayFourth != null) {
                                                    viewId = R.id.text_fifth
                                                    val textFifth = ViewBindings.findChildViewById<MaterialTextView>(view, viewId)
                                                    if (textFifth != null) {
                                                        viewId = R.id.text_sixth
                                                        val textSixth = ViewBindings.findChildViewById<MaterialTextView>(view, viewId)
                                                        if (textSixth != null) {
                                                            viewId = R.id.overlay_fifth
                                                            val overlayFifth = ViewBindings.findChildViewById<AccessibilityOverlay>(view, viewId)
                                                            if (overlayFifth != null) {
                                                                viewId = R.id.text_seventh
                                                                val textSeventh = ViewBindings.findChildViewById<MaterialTextView>(view, viewId)
                                                                if (textSeventh != null) {
                                                                    viewId = R.id.text_eighth
                                                                    val textEighth = ViewBindings.findChildViewById<MaterialTextView>(view, viewId)
                                                                    if (textEighth != null) {
                                                                        // A layout whose root is not a ScrollView throws
                                                                        // ClassCastException here.
                                                                        val rootScroll = view as ScrollView
                                                                        binding = ScrollOverlayBinding(
                                                                            rootScroll,
                                                                            guideSeventh,
                                                                            overlayFirst,
                                                                            textFirst,
                                                                            textSecond,
                                                                            overlaySecond,
                                                                            textThird,
                                                                            overlayThird,
                                                                            textFourth,
                                                                            overlayFourth,
                                                                            textFifth,
                                                                            textSixth,
                                                                            overlayFifth,
                                                                            textSeventh,
                                                                            textEighth
                                                                        )
                                                                        InsetsHelper.applyInsets(rootScroll)
                                                                        return binding.rootScroll
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its
        // package:type/name form for the message.
        val missing = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: $missing")
    }

    /**
     * Clears the shared slot only while it still holds this sheet's engine, so an engine put there
     * from elsewhere is left in place. This sheet's engine is shut down in either case, before the
     * superclass call.
     */
    override fun onDestroy() {
        if (ttsEngine.tts === textToSpeech) ttsEngine.tts = null
        textToSpeech.shutdown()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These rows are tinted with the theme's primary text colour; overlaySecond, overlayThird,
        // textThird and textFourth are not in the list.
        val views = listOf<View>(
            binding.overlayFirst,
            binding.textFirst,
            binding.textSecond,
            binding.textFifth,
            binding.textSixth,
            binding.overlayFourth,
            binding.overlayFifth,
            binding.textSeventh,
            binding.textEighth
        )
        val textColor = requireContext().getThemeColor(android.R.attr.textColorPrimary)
        for (v in views) {
            ViewUtils.applyTint(v, textColor)
        }
        // Engine start-up is asynchronous; the listener is notified when it finishes.
        textToSpeech = TextToSpeech(context) { status ->
            if (status != TextToSpeech.SUCCESS) Timber.w("TextToSpeech initialization failed with status: $status")
            // Until read-aloud has an engine of its own, the sheet's lists its languages and voices.
            else if (ttsEngine.tts == null) ttsEngine.tts = textToSpeech
        }
        // Observed with the view's lifecycle, so updates stop when the view is destroyed and start
        // again with a new view.
        val liveData = viewModel.getViewState()
        val lifecycleOwner = viewLifecycleOwner
        // Passed as a function reference so that LiveDataObserver can compare observers by this
        // function.
        val callback: (PlaybackSettingsViewState) -> Unit = ::renderState
        liveData.observe(lifecycleOwner, LiveDataObserver(callback))
        binding.overlayThird.setOnClickListener { showVoiceDialog() }
        // Volume and playback rate each use a single-choice dialog, and the picked index goes
        // straight to the view model's setter.
        binding.overlaySecond.setOnClickListener {
            Dialogs.showSingleChoiceDialog(requireContext(), R.string.tts_volume, ReaderSettingValues.volumeOptions,
                viewModel.getVolumeIndex(), viewModel::setVolumeIndex)
        }
        binding.overlayFirst.setOnClickListener {
            Dialogs.showSingleChoiceDialog(requireContext(), R.string.tts_playback_rate, ReaderSettingValues.playbackRateOptions,
                viewModel.getPlaybackRateIndex(), viewModel::setPlaybackRateIndex)
        }
        binding.overlayFifth.setOnClickListener {
            // The first option, null, stands for no chosen language.
            val locales = viewModel.getLocaleOptions()
            // A null option is shown with the default-language label. The picked index is looked
            // up in the same list, so with [null, Locale.FRENCH] index 0 passes null to setLocale
            // and index 1 passes Locale.FRENCH.
            val names = locales.map { it?.displayLanguage ?: getString(R.string.tts_language_default) }
            Dialogs.showSingleChoiceDialog(requireContext(), R.string.tts_language, names.toTypedArray(),
                viewModel.getLocaleIndex()) { viewModel.setLocale(locales[it]) }
        }
        // ClickDelegate kind 0 casts its target back to this fragment to reach the view model and
        // the context.
        binding.overlayFourth.setOnClickListener(ClickDelegate(this, 0))
    }

    /**
     * Shows each setting's current value in its row. A voice or colour that is not offered leaves
     * its row empty.
     */
    private fun renderState(state: PlaybackSettingsViewState) {
        binding.textSecond.text = state.playbackRatePercentageString
        binding.textThird.text = state.volumePercentageString
        // chosenVoiceIndex counts from zero but is shown counting from one, so index 2 shows voice
        // number 3; any negative index shows nothing.
        binding.textFourth.text =
            if (state.chosenVoiceIndex < 0) "" else getString(R.string.tts_voice_number, state.chosenVoiceIndex + 1)
        binding.textSixth.text = AnnotationColor.fromHex(state.highlightColorHex)?.let { getString(it.labelRes) } ?: ""
        // A null localeString falls back to the same default-language label that the language
        // dialog uses for a null option.
        binding.textEighth.text = state.localeString ?: getString(R.string.tts_language_default)
    }

    /**
     * Wraps the Kotlin function as an Observer and bases equality and hash on that function. Two
     * wrappers of ::renderState on the same fragment are therefore equal.
     */
    private class LiveDataObserver(
        private val callback: (PlaybackSettingsViewState) -> Unit,
    ) : Observer<PlaybackSettingsViewState>, FunctionAdapter {
        override fun onChanged(value: PlaybackSettingsViewState) {
            callback.invoke(value)
        }

        /**
         * Only another observer that also exposes a function delegate can be equal; anything else
         * compares unequal.
         */
        override fun equals(other: Any?): Boolean =
            if (other is Observer<*> && other is FunctionAdapter) {
                callback == other.functionDelegate
            } else {
                false
            }

        override fun getFunctionDelegate(): Function<*> = callback

        /**
         * The hash follows the callback, so it matches equals.
         */
        override fun hashCode(): Int = callback.hashCode()
    }
}
