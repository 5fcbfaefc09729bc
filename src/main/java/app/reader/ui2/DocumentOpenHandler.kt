/*
 * Single-argument callback for ReaderViewModel: mode 0 opens a CachingDataSource as an EPUB, any
 * other mode fills page labels from CombinedData on viewModelScope; the result is Unit.
 */
package app.reader.ui2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.bookmark.repository.FileFormat
import app.cache.CachingDataSource

class DocumentOpenHandler(
    private val viewModel: ReaderViewModel,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> viewModel.openPublication(p1 as CachingDataSource, FileFormat.EPUB)
            else -> {
                val data = p1 as CombinedData
                viewModel.viewModelScope.launch { FillPageLabelsCoroutine(data, viewModel).run(this) }
            }
        }
        return Unit
    }
}
