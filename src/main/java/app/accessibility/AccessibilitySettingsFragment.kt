/*
 * Builds the reader's display settings screen. onCreateView inflates the layout, fetches each
 * row's views by id and packs them into AccessibilitySettingsBinding. onViewCreated then wires
 * each row: a tap on a row's overlay opens a single-choice picker, toggles the row's switch, or
 * applies a theme. Each save written out here copies the view model's current settings and
 * replaces one field, so the other settings keep their values. The screen follows viewState, so
 * the binding must exist before any listener or observer touches it.
 */
package app.accessibility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import com.telnetro.reader.R
import com.telnetro.reader.main.controls.settings.model.AnimationStyle
import com.telnetro.reader.main.controls.settings.model.PredefinedFont
import com.telnetro.reader.main.controls.settings.model.PublicationTextAlignment
import com.telnetro.reader.main.controls.settings.model.ReaderSettingValues
import com.telnetro.reader.main.controls.settings.model.ReadingMode
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.telnetro.reader.main.controls.settings.model.StringOrResourceId
import com.telnetro.reader.utils.AccessibilityOverlay
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textview.MaterialTextView
import app.binding.AccessibilitySettingsBinding
import app.reader.support.ScrollHelper
import app.reader.support.SheetDialogFragment
import app.bookshelf.ListActionFunction
import app.bookshelf.ReaderStateHandler
import app.di.ActionHandler
import app.reader.ui.ViewLambdas
import app.reader.ui2.ReaderClickListener
import kotlin.math.abs
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Settings screen shown as a SheetDialogFragment. It keeps no settings of its own: each change
 * goes to viewModel, and each displayed value comes back through viewState.
 */
class AccessibilitySettingsFragment : SheetDialogFragment() {

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException,
     * and every listener in onViewCreated depends on it.
     */
    lateinit var binding: AccessibilitySettingsBinding

    /** The theme border shown last; SettingsStateBinder hides it before showing the new one. */
    var rootView: View? = null

    /**
     * Resolved lazily through Koin on first access, so the first listener or observer that reads
     * it creates the instance.
     */
    val viewModel: SettingsViewModel by viewModel()

    /**
     * Resource id handed to the base sheet class through the override.
     */
    override val dismissMessageResId: Int = 2132017530

    /**
     * Replaces only the theme inside the nested themeSettings and keeps every other setting from
     * currentSettings(). currentSettings() is read twice, once for the outer copy and once for the
     * nested one.
     */
    fun applyTheme(theme: ReadingSystemTheme) {
        val viewModel = viewModel
        viewModel.saveSettings(
            viewModel.currentSettings().copy(
                themeSettings = viewModel.currentSettings().themeSettings.copy(
                    theme = theme
                )
            )
        )
    }

    /** Opens a row's single-choice picker with [selection] marked; the index picked goes to [pick]. */
    private fun showPicker(@StringRes title: Int, items: List<String>, selection: Int, pick: (Int) -> Any?) {
        // Wraps pick in a lambda so any callable taking the chosen index fits, whatever it
        // returns.
        Dialogs.showSingleChoiceDialog(requireContext(), title, items.toTypedArray(), selection) { pick(it) }
    }

    /**
     * Returns the label text for an option, resolving a resource id through getString or passing a
     * plain string through unchanged.
     */
    private fun text(option: StringOrResourceId) = when (option) {
        is StringOrResourceId.ResourceId -> getString(option.resourceId)
        is StringOrResourceId.StringValue -> option.value
    }

    /** The option nearest the stored value: sums such as 0.7 + 0.1 + 0.1 + 0.1 miss 1.0 by a little. */
    private fun DoubleArray.nearest(value: Double) = indices.minBy { abs(this[it] - value) }

    /**
     * Inflates without attaching, because the dialog attaches the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558475, container, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup runs in layout order. The first missing id aborts view creation with the
        // resource name in the message.
        val textOne = findRequired<MaterialTextView>(2131361890)
        val overlayOne = findRequired<AccessibilityOverlay>(2131361891)
        val textTwo = findRequired<MaterialTextView>(2131361892)
        val switchOne = findRequired<MaterialSwitch>(2131361893)
        val textThree = findRequired<MaterialTextView>(2131361894)
        val overlayTwo = findRequired<AccessibilityOverlay>(2131361895)
        val textFour = findRequired<MaterialTextView>(2131361896)
        val textFive = findRequired<MaterialTextView>(2131361907)
        val overlayThree = findRequired<AccessibilityOverlay>(2131361908)
        // The result is not kept, so this call only makes inflation fail when the view is absent.
        findRequired<MaterialTextView>(2131361909)
        findRequired<MaterialTextView>(2131361915)
        val switchTwo = findRequired<MaterialSwitch>(2131361916)
        val overlayFour = findRequired<AccessibilityOverlay>(2131361917)
        val overlayFive = findRequired<AccessibilityOverlay>(2131361959)
        val textSix = findRequired<MaterialTextView>(2131361960)
        val switchThree = findRequired<MaterialSwitch>(2131361961)
        findRequired<MaterialTextView>(2131362056)
        val textSeven = findRequired<MaterialTextView>(2131362106)
        val overlaySix = findRequired<AccessibilityOverlay>(2131362107)
        val textEight = findRequired<MaterialTextView>(2131362108)
        val textNine = findRequired<MaterialTextView>(2131362110)
        val textTen = findRequired<MaterialTextView>(2131362111)
        val overlaySeven = findRequired<AccessibilityOverlay>(2131362112)
        val textEleven = findRequired<MaterialTextView>(2131362113)
        val textTwelve = findRequired<MaterialTextView>(2131362148)
        val overlayEight = findRequired<AccessibilityOverlay>(2131362149)
        val textThirteen = findRequired<MaterialTextView>(2131362150)
        val textFourteen = findRequired<MaterialTextView>(2131362182)
        val overlayNine = findRequired<AccessibilityOverlay>(2131362183)
        val textFifteen = findRequired<MaterialTextView>(2131362184)
        val textSixteen = findRequired<MaterialTextView>(2131362196)
        val overlayTen = findRequired<AccessibilityOverlay>(2131362197)
        val textSeventeen = findRequired<MaterialTextView>(2131362198)
        val textEighteen = findRequired<MaterialTextView>(2131362208)
        val textNineteen = findRequired<MaterialTextView>(2131362354)
        val overlayEleven = findRequired<AccessibilityOverlay>(2131362355)
        findRequired<MaterialTextView>(2131362356)
        val nestedScrollView = findRequired<NestedScrollView>(2131362378)
        val textTwenty = findRequired<MaterialTextView>(2131362406)
        findRequired<MaterialTextView>(2131362407)
        val textTwentyOne = findRequired<MaterialTextView>(2131362477)
        val overlayTwelve = findRequired<AccessibilityOverlay>(2131362478)
        val textTwentyTwo = findRequired<MaterialTextView>(2131362479)
        // Each theme button sits next to a dot view, and both go into the binding as a pair.
        val buttonOne = findRequired<MaterialButton>(2131362494)
        val dotOne = findRequired<View>(2131362495)
        val buttonTwo = findRequired<MaterialButton>(2131362496)
        val dotTwo = findRequired<View>(2131362497)
        val buttonThree = findRequired<MaterialButton>(2131362498)
        val dotThree = findRequired<View>(2131362499)
        val buttonFour = findRequired<MaterialButton>(2131362500)
        val dotFour = findRequired<View>(2131362501)
        val textTwentyThree = findRequired<MaterialTextView>(2131362502)
        val textTwentyFour = findRequired<MaterialTextView>(2131362536)
        val overlayThirteen = findRequired<AccessibilityOverlay>(2131362537)
        val textTwentyFive = findRequired<MaterialTextView>(2131362538)
        val textTwentySix = findRequired<MaterialTextView>(2131362559)
        val overlayFourteen = findRequired<AccessibilityOverlay>(2131362560)
        val textTwentySeven = findRequired<MaterialTextView>(2131362561)

        // The arguments are positional and must match the constructor's parameter order. The root
        // cast throws ClassCastException if the layout's root is not a FrameLayout.
        this.binding = AccessibilitySettingsBinding(
            view as FrameLayout,
            textOne, overlayOne, textTwo, switchOne, textThree, overlayTwo,
            textFour, textFive, overlayThree, switchTwo, overlayFour,
            overlayFive, textSix, switchThree, textSeven, overlaySix,
            textEight, textNine, textTen, overlaySeven, textEleven,
            textTwelve, overlayEight, textThirteen, textFourteen,
            overlayNine, textFifteen, textSixteen, overlayTen,
            textSeventeen, textEighteen, textNineteen, overlayEleven,
            nestedScrollView, textTwenty, textTwentyOne, overlayTwelve,
            textTwentyTwo, buttonOne, dotOne, buttonTwo, dotTwo,
            buttonThree, dotThree, buttonFour, dotFour,
            textTwentyThree, textTwentyFour, overlayThirteen, textTwentyFive,
            textTwentySix, overlayFourteen, textTwentySeven
        )
        ScrollHelper.attach(nestedScrollView)
        // Returns the inflated view through the binding, so binding is set before the framework
        // calls onViewCreated.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setting even an empty listener makes the overlay clickable, so it takes the tap and it
        // does not reach the views underneath.
        // Each row's listener opens the row's picker; the value picked is saved, and the binder
        // below shows it on the row.
        binding.overlaySeven.setOnClickListener {
            // Labels and values are matched by index, so fontScaleOptions and fontScaleValues must
            // have the same length and order.
            val values = ReaderSettingValues.fontScaleValues
            showPicker(R.string.settings_font_size, ReaderSettingValues.fontScaleOptions.toList(),
                values.nearest(viewModel.currentSettings().fontSizeScale)) {
                // The index from the dialog maps straight back into values, and the save starts
                // from fresh current settings rather than the ones read when the dialog opened.
                viewModel.saveSettings(viewModel.currentSettings().copy(fontSizeScale = values[it]))
            }
        }

        // Line height reuses the font-size labels and values, so both rows offer the same steps.
        binding.overlayTen.setOnClickListener {
            showPicker(R.string.settings_line_height, ReaderSettingValues.fontScaleOptions.toList(),
                ReaderSettingValues.fontScaleValues.nearest(viewModel.currentSettings().lineHeightScale), ViewLambdas(this, 6))
        }

        // The stored percent is divided by 100 before matching, so a stored 25.0 is compared as
        // 0.25 against wordSpacingValues.
        binding.overlayFourteen.setOnClickListener {
            showPicker(R.string.settings_word_spacing, ReaderSettingValues.wordSpacingOptions.map(::text),
                ReaderSettingValues.wordSpacingValues.nearest(viewModel.currentSettings().wordSpacingPercent / 100), ActionHandler(viewModel, 4))
        }

        binding.overlayNine.setOnClickListener {
            showPicker(R.string.settings_letter_spacing, ReaderSettingValues.letterSpacingOptions.map(::text),
                ReaderSettingValues.letterSpacingValues.nearest(viewModel.currentSettings().letterSpacingPercent / 100), ListActionFunction(this, 3))
        }

        // The list is built from entries in declaration order, so ordinal works directly as the
        // selected index.
        binding.overlayTwelve.setOnClickListener {
            showPicker(R.string.settings_text_alignment, PublicationTextAlignment.entries.map { getString(it.stringValue) },
                viewModel.currentSettings().textAlignment.ordinal, ReaderStateHandler(this, 5))
        }

        binding.overlayEight.setOnClickListener {
            val values = ReaderSettingValues.marginPercentValues
            // indexOf needs an exact match, unlike nearest. A stored margin not in
            // marginPercentValues gives -1, and that -1 is passed as the selection.
            showPicker(R.string.settings_horizontal_margin, ReaderSettingValues.marginPercentOptions.toList(),
                values.indexOf(viewModel.currentSettings().horizontalMarginPercent)) {
                viewModel.saveSettings(viewModel.currentSettings().copy(horizontalMarginPercent = values[it]))
            }
        }

        binding.overlayThirteen.setOnClickListener {
            val values = ReaderSettingValues.marginPercentValues
            showPicker(R.string.settings_vertical_margin, ReaderSettingValues.marginPercentOptions.toList(),
                values.indexOf(viewModel.currentSettings().verticalMarginPercent)) {
                viewModel.saveSettings(viewModel.currentSettings().copy(verticalMarginPercent = values[it]))
            }
        }

        // Font names are listed in PredefinedFont declaration order, which matches the ordinal
        // used as the current selection.
        binding.overlaySix.setOnClickListener {
            showPicker(R.string.settings_font, PredefinedFont.entries.map { it.fontName },
                viewModel.currentSettings().font.ordinal, SettingsStateBinder(this, 1))
        }

        // The overlay covers the whole switch row
        binding.overlayOne.setOnClickListener {
            // toggle goes through setChecked, so a tap on the row reaches the same checked-change
            // listener as a tap on the switch.
            binding.switchOne.toggle()
        }

        binding.overlayEleven.setOnClickListener {
            showPicker(R.string.settings_reading_mode, ReadingMode.entries.map { getString(it.stringValue) },
                viewModel.currentSettings().readingMode.ordinal) {
                // The picked index selects the enum entry in the same order that built the labels.
                viewModel.saveSettings(viewModel.currentSettings().copy(readingMode = ReadingMode.entries[it]))
            }
        }

        binding.overlayThree.setOnClickListener(ReaderClickListener(this, 3))

        // The animation picker follows the same index-to-entry mapping as the reading mode row.
        binding.overlayTwo.setOnClickListener {
            showPicker(R.string.settings_animation_style, AnimationStyle.entries.map { getString(it.stringValue) },
                viewModel.currentSettings().animationStyle.ordinal) {
                viewModel.saveSettings(viewModel.currentSettings().copy(animationStyle = AnimationStyle.entries[it]))
            }
        }

        // Same pattern as the first switch row: the row tap toggles switchThree and its listener
        // does the rest.
        binding.overlayFive.setOnClickListener {
            binding.switchThree.toggle()
        }

        // Theme choices
        binding.buttonThree.setOnClickListener {
            // Themes are picked by position in values(), so the enum needs at least four entries.
            // Reordering it changes which button applies which theme.
            applyTheme(ReadingSystemTheme.values()[2])
        }

        binding.buttonFour.setOnClickListener {
            applyTheme(ReadingSystemTheme.values()[3])
        }

        binding.buttonOne.setOnClickListener {
            applyTheme(ReadingSystemTheme.values()[0])
        }

        binding.buttonTwo.setOnClickListener {
            applyTheme(ReadingSystemTheme.values()[1])
        }

        // Toggles switchTwo, whose ThemeSwitchListener receives the change.
        binding.overlayFour.setOnClickListener {
            binding.switchTwo.toggle()
        }

        // These listeners are set before the observer below starts. The first state pushed to the
        // switches can therefore reach them whenever it differs from the inflated checked state.
        binding.switchOne.setOnCheckedChangeListener(AnimationSwitchListener(this))
        binding.switchTwo.setOnCheckedChangeListener(ThemeSwitchListener(this))
        binding.switchThree.setOnCheckedChangeListener(BottomPercentageSwitchListener(this))

        // Setting isChecked in the binder fires the checked-change listeners only when the value
        // actually changes. Observing with viewLifecycleOwner stops updates once the view is
        // destroyed, so binding is never touched after that.
        viewModel.viewState.observe(viewLifecycleOwner, SettingsStateBinder(this, 0)::invoke)
    }
}
