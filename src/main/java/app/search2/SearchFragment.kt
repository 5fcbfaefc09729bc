/*
 * Shows search results for the reader in a sheet dialog, backed by an activity-scoped
 * SearchViewModel that holds the query, the whitespace toggle, the active result index and the
 * saved scroll state. onCreateView builds the RecyclerView and adapter, feeds the view model's
 * paging data into the adapter, and switches between the progress bar, the list and the status
 * text as load states change. onViewCreated then copies the stored query and toggle back into the
 * inputs. Scroll state is written to the view model in onDestroy and read back in the next
 * onCreateView. The lateinit binding and layoutManager are assigned only in onCreateView, so
 * onDestroy and FocusResultRunnable depend on it having run.
 */
package app.search2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.telnetro.reader.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.binding.FormBinding
import app.reader.ui2.ReaderClickListener
import app.reader.ui2.ReaderViewModel
import app.reader.ui.ViewLambdas
import app.reader.support.SearchStatusView
import app.reader.support.SheetDialogFragment
import app.reader.support.enableEdgeToEdge
import app.reader.support.isAccessibilityEnabled
import app.bookshelf.ActionRunnable

class SearchFragment(private val onDismissCallback: () -> Unit = {}) : SheetDialogFragment(), SearchStatusView {

    lateinit var binding: FormBinding
    lateinit var adapter: ResultAdapter
    lateinit var layoutManager: LinearLayoutManager
    // Scoped to the activity, so this state outlives the fragment and is reached by
    // FocusResultRunnable through getSearchViewModel.
    private val searchViewModel = activityViewModel<SearchViewModel>()
    val readerViewModel: ReaderViewModel by activityViewModel()

    fun getSearchViewModel() = searchViewModel.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormBinding.inflate(inflater, container, false)
        binding.itemList.enableEdgeToEdge()
        layoutManager = LinearLayoutManager(binding.itemList.context)
        binding.itemList.layoutManager = layoutManager
        val tapHandler = ItemTapHandler(this)
        adapter = ResultAdapter(tapHandler)
        binding.itemList.adapter = adapter
        // Progress while refreshing, the list when results are loaded, else the empty status.
        lifecycleScope.launch {
            // Every emission recomputes the whole visibility state from scratch.
            adapter.loadStateFlow.collect { state ->
                val isLoading = state.refresh is LoadState.Loading
                val hasItems = adapter.itemCount > 0
                // The first Error among refresh, append and prepend wins; for example, refresh
                // NotLoading with append Error still takes the status branch, even when items
                // exist.
                val loadState = state.refresh as? LoadState.Error ?: state.append as? LoadState.Error
                ?: state.prepend as? LoadState.Error
                val hasError = loadState != null
                if (isLoading) {
                    binding.progressBar.visibility = View.VISIBLE
                    // Resets to the top so a fresh result set starts at its first row.
                    binding.itemList.scrollToPosition(0)
                    binding.itemList.visibility = View.GONE
                } else {
                    if (!hasError && hasItems) {
                        binding.progressBar.visibility = View.INVISIBLE
                        binding.statusText.visibility = View.GONE
                        binding.itemList.visibility = View.VISIBLE
                        // The one-second delay gives rows time to lay out; the runnable then looks
                        // up the row at the active index, or 0 when it is null. Every emission
                        // that has items posts another runnable.
                        binding.itemList.postDelayed(FocusResultRunnable(this@SearchFragment), 1000L)
                    } else {
                        binding.progressBar.visibility = View.INVISIBLE
                        binding.itemList.visibility = View.GONE
                        binding.statusText.visibility = View.VISIBLE
                        // Sighted users read the message here; the toast is for screen readers.
                        binding.statusText.text = null
                        val query = getSearchViewModel().query.value
                        // With a null or empty query, the status text stays blank and no toast is
                        // shown.
                        if (!query.isNullOrEmpty()) {
                            val msg = getString(R.string.result_not_found, getSearchViewModel().query.value)
                            binding.statusText.text = msg
                            showToast(msg)
                        }
                    }
                }
            }
        }
        val editorListener = SearchEditorListener(this)
        binding.inputField.setOnEditorActionListener(editorListener)
        binding.inputLayout.setEndIconOnClickListener { clearSearch() }
        binding.overlay.setOnClickListener(ReaderClickListener(this, 2))
        binding.toggleSwitch.setOnCheckedChangeListener { _, isChecked -> getSearchViewModel().setIgnoreWhitespace(isChecked) }
        getSearchViewModel().messageResId.observe(viewLifecycleOwner) { ViewLambdas(this, 5)(it) }
        getSearchViewModel().activeIndex.observe(viewLifecycleOwner) { index ->
            // The opened result is underlined and scrolled into view.
            adapter.selectedPosition?.let { adapter.notifyItemChanged(it) }
            adapter.selectedPosition = index
            adapter.notifyItemChanged(index)
            binding.itemList.scrollToPosition(index)
        }
        lifecycleScope.launch {
            // collectLatest cancels submission of an older PagingData as soon as a newer one is
            // emitted.
            getSearchViewModel().getPagingData().collectLatest(adapter::submitData)
        }
        // Restores the scroll position that onDestroy stored, so reopening the sheet returns to
        // the same place in the list.
        getSearchViewModel().savedState?.let { state -> layoutManager.onRestoreInstanceState(state) }
        val label = getString(R.string.desc_go_back)
        val action = AccessibilityViewCommand { _, _ ->
            dismiss()
            true
        }
        // Exposes a custom accessibility action, labelled with desc_go_back, that dismisses the
        // sheet.
        ViewCompat.addAccessibilityAction(binding.root, label, action)
        return binding.root
    }

    override fun showToast(message: String) {
        // Nothing is shown when the fragment has no context or isAccessibilityEnabled returns
        // false.
        context?.let { ctx ->
            if (ctx.isAccessibilityEnabled()) {
                Toast.makeText(ctx, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun clearSearch() {
        binding.inputField.text?.clear()
        // A null query is passed rather than an empty string.
        getSearchViewModel().setQuery(null)
        showToast(getString(R.string.search_input_field_cleared))
    }

    override fun onDestroy() {
        // Saved before super so the next instance can restore it; reading layoutManager relies on
        // onCreateView having initialized it.
        getSearchViewModel().savedState = layoutManager.onSaveInstanceState()
        super.onDestroy()
        // Runs on every destroy, after super.onDestroy, not only when the user dismisses the
        // sheet.
        onDismissCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val queryText = getSearchViewModel().query.value
        binding.inputField.setText(queryText)
        // Places the cursor at the end of the restored text, or at 0 when the query is null.
        binding.inputField.setSelection(queryText?.length ?: 0)
        val ignoreAccents = getSearchViewModel().ignoreWhitespace.value ?: false
        binding.toggleSwitch.isChecked = ignoreAccents
        // ActionRunnable is posted after 200 ms only when no query is stored yet.
        if (queryText.isNullOrEmpty()) {
            binding.inputField.postDelayed(
                ActionRunnable(this, 4),
                200
            )
        }
    }
}
