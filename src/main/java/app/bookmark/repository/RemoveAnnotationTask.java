/*
 * An Rx Action that removes the on-screen annotation matching one annotation model's id. It scans
 * the annotations of the selection layer for the first one whose custom data is a
 * ReaderAnnotationCustomData with that id, and destroys it on the layer. A null layer, a null list
 * or no match leaves the view as it was.
 */
package app.bookmark.repository;

import app.annotations.model.AnnotationModel;
import com.telnetro.readingsystem.base.ReaderViewAnnotation;
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer;
import app.reader.state.ReaderAnnotationCustomData;

import io.reactivex.rxjava3.functions.Action;

import java.util.List;

public final class RemoveAnnotationTask implements Action {
  public final AnnotationRepositoryImpl owner;

  public final AnnotationModel annotationKey;

  public RemoveAnnotationTask(AnnotationRepositoryImpl owner, AnnotationModel annotationKey) {
    this.owner = owner;
    this.annotationKey = annotationKey;
  }

  @Override
  public final void run() {
    AnnotationManager holder = owner.readerViewHolder;
    long id = annotationKey.getId();
    ReaderViewAnnotationLayer layer = holder.getSelectionLayer();
    if (layer != null) {
      List<ReaderViewAnnotation> annotations = layer.getAnnotations();
      if (annotations != null) {
        // Finds the first annotation whose custom data carries this id.
        ReaderViewAnnotation viewAnnotation = null;
        for (ReaderViewAnnotation candidate : annotations) {
          Object customData = candidate.getCustomData();
          // instanceof also rejects null custom data and payloads of any other type. The ids are
          // compared by value, so a model with id 42 matches custom data with id 42.
          if (customData instanceof ReaderAnnotationCustomData && ((ReaderAnnotationCustomData) customData).getId() == id) {
            viewAnnotation = candidate;
            // Only the first match is taken; a second annotation with the same id stays on the
            // layer.
            break;
          }
        }
        if (viewAnnotation != null) {
          ReaderViewAnnotationLayer currentLayer = holder.getSelectionLayer();
          if (currentLayer != null) {
            currentLayer.destroyAnnotation(viewAnnotation);
          }
        }
      }
    }
  }
}
