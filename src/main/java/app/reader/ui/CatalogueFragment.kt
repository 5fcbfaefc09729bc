/*
 * Shows the catalogue grid in a sheet and ties it to ReaderViewModel. The view model's item list
 * feeds the adapter, and the adapter's clicks go back to the view model, start a file pick or run
 * ReaderActionRunner kind 2. Each open event from the view model either opens the reader at once
 * or first asks for confirmation. The launching flag is raised when an open starts and lowered
 * when the user cancels that confirmation.
 */
package app.reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.ForwardingCallback
import app.bookshelf.OpenCatalogueEntry
import app.reader.support.SheetDialogFragment
import app.reader.ui2.ReaderActionRunner
import com.telnetro.reader.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The add-book sheet: a book from the device's files, or one of the catalogue's sample books,
 * opens in the reader.
 */
class CatalogueFragment : SheetDialogFragment() {

    /**
     * Koin resolves the view model lazily, scoped to this fragment, on the first read of value.
     */
    val viewModel: Lazy<ReaderViewModel> = viewModel()

    /**
     * The adapter is built at construction, but its lambdas read viewModel.value only when a row
     * is clicked, by which time the fragment is attached.
     */
    @JvmField
    val adapter = CatalogueAdapter(
        { item -> viewModel.value.setCatalogue(item) },
        { ActionTask(AddFromDeviceAction(), 0).invoke() },
        { ReaderActionRunner(2, this).invoke() },
    )

    /** True while a catalogue book is being opened. */
    @JvmField
    var launching = false

    /**
     * The launcher is registered in a field initializer because activity result launchers must be
     * registered before the fragment is created. The chosen document's result goes to
     * ForwardingCallback kind 0.
     */
    private val documentPicker =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), ForwardingCallback(0, this))

    /** Lets the user pick an EPUB or PDF file; the result opens it in the reader. */
    inner class AddFromDeviceAction : () -> Unit {
        override fun invoke() {
            // OpenDocument limits the system file picker to these two MIME types.
            documentPicker.launch(arrayOf("application/epub+zip", "application/pdf"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.catalogue_sheet, container, false)
        val list = view.findViewById<RecyclerView>(R.id.catalogue_list)
        // Uses three columns; SpanSizeProvider receives the fragment to decide how many columns
        // each row spans.
        list.layoutManager = GridLayoutManager(requireContext(), 3).apply {
            spanSizeLookup = SpanSizeProvider(this@CatalogueFragment)
        }
        list.adapter = adapter
        return view
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = viewModel.value
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even while
        // the fragment itself lives on. The unchecked cast assumes the live data holds TypedItem
        // rows.
        model.liveData.observe(viewLifecycleOwner) { items -> adapter.items = items as List<TypedItem> }
        model.repository.observe(viewLifecycleOwner) { event ->
            val entry = event as OpenCatalogueEntry
            // The flag is raised before any dialog shows, and in this fragment only Cancel lowers
            // it again.
            launching = true
            val open = OpenReaderAction(entry, this)
            if (entry.showDialog) {
                // The book is on the shelf already: opening it again from the catalogue is asked.
                AlertDialog.Builder(requireContext())
                    .setMessage(getString(R.string.catalogue_book_on_shelf_message, entry.catalogueEntry.title))
                    .setPositiveButton(R.string.catalogue_open_action) { _, _ -> open.invoke() }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> launching = false }
                    .show()
            } else {
                open.invoke()
            }
        }
        // Loading starts only after both observers are attached.
        model.onLoad()
    }
}
