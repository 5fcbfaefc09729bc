/*
 * Bottom sheet of book options that builds its view binding by hand, rounds its corners and reacts
 * to the book selected in the shared bookshelf view model. onCreateView must succeed before
 * onViewCreated, because the latter reads binding; changes to the selected book reach a
 * SettingsStateMapper through ObserverFunctionAdapter.
 */
package app.bookshelf

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import app.binding.PlayerControlsBinding
import app.reader.support.SheetDialogFragment
import app.ui.actions.CompatCallbacks
import com.telnetro.reader.R
import com.telnetro.reader.utils.AccessibilityOverlay
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

class OptionsBottomSheetFragment : SheetDialogFragment() {

    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PlayerControlsBinding

    // Shared with the hosting activity
    val viewModel: Lazy<BookshelfViewModel> = activityViewModel()
    var presenter: BookSelectionListener? = null
    private val firstAction = ActionRunnable(this, 0)
    private val secondAction = Runnable { dismiss() }
    private val thirdAction = UiActionRunnable(this, 0)

    override fun getTheme(): Int = R.style.SpeedReading_Theme_BottomSheet_Modal

    override val widthRatio: Double = 0.5

    override val adaptNavigationBar: Boolean = false

    override fun allowsDimBehind(): Boolean = true

    override val isAccessibilityEnabled: Boolean get() = false

    override val dismissMessageResId: Int? = R.string.delete_section_association

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558468, container, false)
        // Holds the id of the lookup in progress, so a lookup that returns null names the missing
        // view. For example, if the third lookup fails, missingId still holds the third id, and
        // that id's resource name goes into the exception.
        var missingId = 2131361926
        // Stops at the first required child view that is missing
        run {
            val seekBar = ViewBindings.findChildViewById<View>(view, 2131361926) ?: return@run
            missingId = 2131361927
            val firstButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361927) ?: return@run
            missingId = 2131361928
            // This view and the other two whose results are dropped are not passed to the binding,
            // but they must still exist or onCreateView throws.
            ViewBindings.findChildViewById<AccessibilityOverlay>(view, 2131361928) ?: return@run
            missingId = 2131361929
            ViewBindings.findChildViewById<MaterialTextView>(view, 2131361929) ?: return@run
            missingId = 2131361930
            val firstText = ViewBindings.findChildViewById<MaterialTextView>(view, 2131361930) ?: return@run
            missingId = 2131361931
            val firstImage = ViewBindings.findChildViewById<ImageView>(view, 2131361931) ?: return@run
            missingId = 2131361932
            val bookTitle = ViewBindings.findChildViewById<ImageView>(view, 2131361932) ?: return@run
            missingId = 2131361933
            val secondButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361933) ?: return@run
            missingId = 2131361934
            val thirdButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361934) ?: return@run
            missingId = 2131361935
            val secondText = ViewBindings.findChildViewById<MaterialTextView>(view, 2131361935) ?: return@run
            missingId = 2131361936
            val thirdText = ViewBindings.findChildViewById<MaterialTextView>(view, 2131361936) ?: return@run
            missingId = 2131362018
            val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362018) ?: return@run
            missingId = 2131362374
            ViewBindings.findChildViewById<Guideline>(view, 2131362374) ?: return@run

            // The root is cast to ConstraintLayout, so a layout with any other root type throws
            // ClassCastException here.
            binding = PlayerControlsBinding(
                view as ConstraintLayout, seekBar, firstButton, firstText, firstImage, bookTitle,
                secondButton, thirdButton, secondText, thirdText, contentLayout
            )
            ViewCompat.setOnApplyWindowInsetsListener(contentLayout, CompatCallbacks(11))
            // Returning here skips the throw below; reaching the throw means the run block exited
            // early on a missing view.
            return binding.rootView
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // From API 31 the root clips to its outline; older versions instead give the two views a
        // RoundedOutlineProvider built from the gap_8 size in pixels and clip them to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.rootView.clipToOutline = true
        } else {
            listOf(binding.rightIcon, binding.divider).forEach {
                it.outlineProvider = RoundedOutlineProvider(resources.getDimensionPixelSize(
                    R.dimen.gap_8))
                it.clipToOutline = true
            }
        }

        // The fragment is the lifecycle owner, so updates pause while it is stopped and
        // observation ends when it is destroyed.
        viewModel.value.selectedBook.observe(this, ObserverFunctionAdapter(SettingsStateMapper(this, 1)))
    }

}
