package app.bookshelf

import android.graphics.SurfaceTexture
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.room.QueryInterceptorDatabase
import app.concurrent.TaskFuture
import app.list.BookItem

class DeferredRunnable(private val kind: Int, private val target: Any?, private val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> with(target as BookListFragment) {
                // The UI action is posted first, whether or not any books are present.
                binding.booksRecycler.post(UiActionRunnable(this, 1))
                val items = argument as List<*>
                // books is empty when the list holds no BookItem.
                val books = items
                    .filterIsInstance<BookItem>()
                    .takeIf { it.isNotEmpty() }
                    .orEmpty()

                // With no books yet, the full list is handed to a task retried 300 ms later.
                if (books.isEmpty()) binding.booksRecycler.postDelayed(
                    /* action = */ DeferredTask(
                        0,
                        /* books = */ items,
                        /* fragment = */ this
                    ),
                    /* delayMillis = */ 300L
                )
            }
            1 -> PreloadMediaSource.e(target as PreloadMediaSource, argument as Timeline)
            2 -> SphericalGLSurfaceView.b(target as SphericalGLSurfaceView, argument as SurfaceTexture)
            3 -> QueryInterceptorDatabase.u(target as QueryInterceptorDatabase, argument as String)
            else -> {
                val runnable = target as Runnable
                val future = (argument as TaskFuture.Runner).future
                // The future completes with null on success or with the caught Exception; an Error
                // is not caught and leaves the future unset.
                try {
                    runnable.run()
                    future.set(null)
                } catch (e: Exception) {
                    future.setException(e)
                }
            }
        }
    }
}
