/*
 * Pushes the scale of each active transform change into the hub's zoomScale subject.
 */
package app.bookmark.repository;

import com.telnetro.readingsystem.base.TransformData;
import com.telnetro.readingsystem.listener.OnActiveTransformChangedListener;

public final class TransformScaleListener implements OnActiveTransformChangedListener {
  public final ReaderEventHub owner;
  
  public TransformScaleListener(ReaderEventHub owner) {
    this.owner = owner;
  }

  @Override
  public final void onActiveTransformChanged(TransformData it) {
    // A null transform counts as scale 1.0, so subscribers see the unscaled value and null never
    // reaches the subject.
    double scale = (it != null) ? it.getScale() : 1.0;
        owner.zoomScale.onNext(scale);
  }

}
