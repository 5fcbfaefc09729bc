package app.reader.ui2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import model.PublicationType
import app.cache.CachingDataSource

class DocumentOpenHandler(
    private val viewModel: ReaderMainViewModelImpl,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Mode 0 always opens as EPUB; other modes open the request asynchronously in
        // viewModelScope.
        when (mode) {
            0 -> viewModel.openPublication(p1 as CachingDataSource, PublicationType.EPUB)
            else -> {
                val request = p1 as BookOpenRequest
                viewModel.viewModelScope.launch(block = OpenBookCoroutine(request, viewModel))
            }
        }
        return Unit
    }
}
