/*
 * Forwards each non-null reading position from the engine to the hub's readingPositions subject. A
 * null position is dropped, which matters because RxJava rejects null items.
 */
package app.bookmark.repository;

import com.telnetro.readingsystem.base.Locator;
import com.telnetro.readingsystem.listener.OnReadingPositionChangedListener;

public final class ReadingPositionListener implements OnReadingPositionChangedListener {
  public final ReaderEventHub owner;
  
  public ReadingPositionListener(ReaderEventHub owner) {
    this.owner = owner;
  }

  @Override
  public final void onReadingPositionChanged(Locator it) {
    if (it != null) {
      owner.readingPositions.onNext(it);
    }
  }

}
