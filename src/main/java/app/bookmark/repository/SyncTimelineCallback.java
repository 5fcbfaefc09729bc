/*
 * A Kotlin callback that passes each SyncMediaTimeline it receives to the owner's listener through
 * setTimeline. It fetches the listener from the owner anew on every call.
 */
package app.bookmark.repository;

import com.telnetro.readingsystem.base.SyncMediaTimeline;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SyncTimelineCallback implements Function1<SyncMediaTimeline,Unit> {
  public final SyncMediaRepositoryImpl owner;

  public SyncTimelineCallback(SyncMediaRepositoryImpl owner) {
    this.owner = owner;
  }

  @Override
  public final Unit invoke(SyncMediaTimeline it) {
    SyncMediaEventListener ctrl = owner.getListener();
    ctrl.setTimeline(it);
    return Unit.INSTANCE;
  }
}
