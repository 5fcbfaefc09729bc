/*
 * Shows the reader's annotations in a vertical list with dividers, inside a recycler set up for
 * edge-to-edge insets. The adapter is created along with the fragment and reaches the two
 * activity-scoped view models only through its click lambdas. While the view exists, the fragment
 * observes annotationViewModel.annotations and passes each emitted list to a ViewLambdas built
 * from this fragment and 3. onDismiss runs after a row navigation and again when the fragment is
 * destroyed.
 */
package app.annotations.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FrameTextRecyclerBinding
import app.bookshelf.DividerItemDecoration
import app.reader.support.enableEdgeToEdge
import app.reader.ui.ViewLambdas
import app.reader.ui2.ReaderViewModel
import com.telnetro.reader.R
import com.telnetro.readingsystem.base.Locator
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class AnnotationListFragment(
    private val onDismiss: () -> Unit = {},
) : Fragment() {
    private val annotationViewModel: AnnotationBaseViewModel by activityViewModel()
    private val sharedViewModel: ReaderViewModel by activityViewModel()
    // onCreateView assigns this, and onViewCreated and onResume read it, so both must run after
    // onCreateView.
    lateinit var binding: FrameTextRecyclerBinding
    /**
     * These lambdas read the view models only when a row is clicked, after the fragment is
     * attached. A row click navigates and then dismisses. Edit opens the editor without dismissing.
     */
    val adapter =
        AnnotationListAdapter(
            { locator: Locator ->
                sharedViewModel.goToLocator(locator, true)
                onDismiss()
            },
            { annotationViewModel.editRequests.value = it },
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding =
            FrameTextRecyclerBinding.inflate(inflater, container, false).apply {
                recyclerView.enableEdgeToEdge()
            }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDismiss also runs here, so a row tap that leads to this fragment being destroyed calls
        // it twice.
        onDismiss()
    }

    override fun onResume() {
        super.onResume()
        // Asks for a fresh inset pass on every resume, so the inset handling installed by
        // enableEdgeToEdge runs again.
        binding.recyclerView.requestApplyInsets()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AnnotationListFragment.adapter
            addItemDecoration(
                DividerItemDecoration(
                    ContextCompat.getDrawable(context, R.drawable.rd_divider),
                ),
            )
        }

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, while
        // the fragment itself may live on.
        annotationViewModel.annotations.observe(viewLifecycleOwner) { items ->
            ViewLambdas(this, 3)(items)
        }
    }
}
