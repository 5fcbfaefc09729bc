package app.annotations.list

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SearchPanelBinding
import app.reader.support.SheetDialogFragment
import app.annotations.model.AnnotationModel
import app.reader.support.prepareRootView
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Dialog for editing an annotation's text and color.
 */
class LabelPickerDialog(
    private val annotationModel: AnnotationModel? = null,
    private val onDismissed: () -> Unit = {},
) : SheetDialogFragment() {

    /**
     * Set in onCreateView, which runs before onViewCreated reads it.
     */
    private lateinit var binding: SearchPanelBinding

    private val viewModel: AnnotationBaseViewModel by activityViewModel()

    // An adapter for choosing annotation colors.
    private val adapter: ColorAdapter = ColorAdapter()

    /**
     * Suppressed because a touch listener is attached to the input at the end of this method.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no selected annotation, the input stays empty and the first color stays selected.
        val item = viewModel.selectedAnnotation.value
        if (item != null) {
            // Initialize the note input text.
            binding.searchInput.setText(item.notes)
            // Select the color entry that matches the annotation's color.
            val colorIndex = adapter.items.indexOfFirst {
                // Case is ignored, so "#ff0000" and "#FF0000" match.
                it.color.hex.equals(item.color.hex, ignoreCase = true)
            }
            // Index 0 is already selected by the adapter, and -1 means no color matched, so both
            // cases keep the default selection.
            if (colorIndex > 0) {
                adapter.items[colorIndex].isSelected = true
                // selectedPosition still holds the old index here, so the old item is cleared and
                // notified before the index is overwritten below.
                adapter.items[adapter.selectedPosition].isSelected = false
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.notifyItemChanged(colorIndex)
                adapter.selectedPosition = colorIndex
            }
        }
        // Initialize the recycler.
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Qualified because inside apply a bare adapter would mean the RecyclerView's own
            // property.
            adapter = this@LabelPickerDialog.adapter
        }
        binding.secondButton.setOnClickListener {
            // Close the dialog.
            dismiss()
        }
        binding.firstButton.setOnClickListener {
            viewModel.execute(binding.searchInput.text.toString(), adapter.items[adapter.selectedPosition].color)
            // The editor is done once its annotation is saved or deleted.
            dismiss()
        }
        binding.thirdButton.setOnClickListener {
            viewModel.delete()
            dismiss()
        }
        binding.searchInput.setOnTouchListener(
            AnnotationSearchTouchListener()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SearchPanelBinding.inflate(inflater, container, false)
        prepareRootView(binding.root)
        // Return the root layout view.
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the close button.
        onDismissed()
    }
}

/** Keeps the sheet from taking the note field's scroll gestures while it is touched. */
class AnnotationSearchTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        v.parent.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
        return false
    }
}
