/*
 * Invokes one of three callbacks chosen by kind, casting first and second to the pair that branch
 * expects: deleting a book from the options sheet, handing a catalogue item to its adapter's
 * selection action, or handing a voice to a voice adapter's preview callback. Kinds other than 0
 * and 1 take the voice branch.
 */
package app.bookshelf

import android.speech.tts.Voice
import app.accessibility.VoiceAdapter
import app.list.BookItem
import app.reader.ui.CatalogueAdapter
import app.reader.ui.CatalogueListItem
import com.telnetro.reader.R

class DialogCallbackFunction(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
) : Function0<Unit> {
    override fun invoke(): Unit {
        when (kind) {
            0

-> {
                val fragment = first as OptionsBottomSheetFragment
                val bookItem = second as BookItem
                // With no messenger the message is skipped, but the delete and the dismiss still
                // run.
                fragment.messenger?.showToast(
                    fragment.getString(R.string.are_you_sure_to_delete_book_message, bookItem.title)
                )

                fragment.viewModel.value.deleteBook(bookItem)

                fragment.dismiss()
            }
            

1

-> {
                val adapter = first as CatalogueAdapter
                val item = second as CatalogueListItem
                adapter.itemSelectedAction.invoke(item)
            }
            else

-> {
                val adapter = first as VoiceAdapter
                val voice = second as Voice
                adapter.previewCallback.invoke(voice)
            }
        }
    }
}
