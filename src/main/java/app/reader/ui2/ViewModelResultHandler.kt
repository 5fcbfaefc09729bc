package app.reader.ui2

class ViewModelResultHandler(
    private val viewModel: ReaderMainViewModelImpl,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Mode 0 expects a List, other modes a Throwable whose message may be null.
        when (mode) {
            0 -> viewModel.itemsEvent.value = p1 as List<*>
            else -> {
                val e = p1 as Throwable
                M4.a_2.a.d(e)
                viewModel.textEvent.value = e.message
            }
        }
        return Unit
    }
}
