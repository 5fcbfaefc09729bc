/*
 * Serves two callbacks, and each one casts receiver to the type it needs. As an activity-result
 * callback, it opens the returned URI in ReaderActivity from a CatalogueFragment. As a
 * SingleOnSubscribe, it maps the reader's visible range to a content location through a
 * BookmarkRepositoryImpl and emits the collapsed result.
 */
package app.bookshelf

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import app.bookmark.repository.BookmarkRepositoryImpl
import app.bookmark.repository.ErrorForwarder
import app.bookmark.repository.ResultForwarder
import app.reader.support.resolveDocumentType
import app.reader.ui.CatalogueFragment
import engine.ReaderEngineHolder
import com.telnetro.reader.main.ReaderActivity
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

class ForwardingCallback(
    private val kind: Int,
    private val receiver: Any
) : ActivityResultCallback<Uri?>, SingleOnSubscribe<Any> {

    override fun onActivityResult(result: Uri?) {
        if (result == null) return

        // For picker results, the receiver must be a CatalogueFragment or the cast throws.
        val fragment = receiver as CatalogueFragment

        // Taking persistable read and write permission keeps the URI usable across restarts; this
        // step is skipped when the fragment has no context.
        fragment.context?.contentResolver?.takePersistableUriPermission(
            result,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )

        // Only URIs whose document type resolves are opened: the reader gets the URI as its intent
        // data, and the catalogue is dismissed after starting it. Any other URI produces a long
        // toast.
        if (result.resolveDocumentType(fragment.requireContext()) != null) {
            val intent = Intent(fragment.requireContext(), ReaderActivity::class.java)
            intent.data = result
            fragment.startActivity(intent)
            fragment.dismiss()
        } else {
            Toast.makeText(fragment.context, fragment.getString(2132017343), Toast.LENGTH_LONG).show()
        }
    }

    override fun subscribe(emitter: SingleEmitter<Any>) {
        val bookmarkRepositoryImpl = receiver as BookmarkRepositoryImpl
        // A missing engine or visible range throws inside subscribe, and RxJava's Single.create
        // passes such throws to the emitter as errors.
        val engine = ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")

        val visibleRange = engine.readerView.visibleRange ?: throw Throwable("Visible range was not available")

        val contentLocation =
            bookmarkRepositoryImpl.publicationRecord.publication?.getContentLocation(visibleRange)

        if (contentLocation != null) {
            // collapseToStart reports through forwarders tied to the emitter, and the return keeps
            // the "publication was null" error from also firing.
            contentLocation.collapseToStart(ResultForwarder(emitter, 0), ErrorForwarder(emitter, 0))
            return
        }

        val error = Exception("publication was null")
        emitter.onError(error)
    }
}
