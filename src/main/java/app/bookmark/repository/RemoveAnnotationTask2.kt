package app.bookmark.repository

import com.telnetro.readingsystem.base.Locator
import io.reactivex.rxjava3.functions.Action

class RemoveAnnotationTask2(
    val repository: BookmarkRepositoryImpl,
    val bookmarkLocator: Locator
): Action {
    override fun run() {
        val annotationManager = repository.annotationManager
        // Only the first annotation with an equal locator is removed. A missing layer or no match
        // is a no-op.
        val annotation = annotationManager.iconLayer?.annotations
            ?.firstOrNull { it.locator == bookmarkLocator }
        if (annotation != null) {
            annotationManager.iconLayer?.destroyAnnotation(annotation)
            // The destroyed icon is no longer in view either, so the bookmarks in view are looked
            // up again without it.
            annotationManager.visibleAnnotations.remove(annotation)
            annotationManager.visibleAnnotationsState.value = annotationManager.visibleAnnotations.toList()
        }
    }
}
