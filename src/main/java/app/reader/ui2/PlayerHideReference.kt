/*
 * Adapts ReaderViewModel.hide into a no-argument callback.
 */
package app.reader.ui2

class PlayerHideReference(
    private val receiver: ReaderViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.hide()
    }
}
