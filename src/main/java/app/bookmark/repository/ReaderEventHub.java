/*
 * Gathers the reader's event streams in one object. Listeners such as ReadingPositionListener and
 * TransformScaleListener push engine events into its public subjects, and other code subscribes to
 * them. Behavior subjects replay their latest item to each new subscriber, publish subjects
 * deliver only later items, and the state flows hold one current Locator or selection, starting at
 * null. The static getReaderView hands out the shared engine's view and fails while no engine is
 * set.
 */
package app.bookmark.repository;

import com.telnetro.readingsystem.base.MouseEngineEventData;
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData;
import com.telnetro.readingsystem.base.ReaderView;
import com.telnetro.readingsystem.base.ReaderViewNavigationState;
import com.telnetro.readingsystem.base.ReadingSystemEngine;
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData;
import com.telnetro.readingsystem.base.VisiblePage;
import com.telnetro.readingsystem.base.Locator;
import engine.ReaderEngineHolder;
import app.reader.state.ReaderViewState;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.util.List;

/**
 * Maintains observable event streams driven by the reading system.
 */
public final class ReaderEventHub {

  // Reusable state holders for streams
  public final BehaviorSubject<Locator> readingPositions = BehaviorSubject.create();
  public final BehaviorSubject<SelectionChangedEngineEventData> selectionChanges = BehaviorSubject.create();
  /**
   * Publish subjects keep no value, so a subscriber misses every mouse, navigation, page or zoom
   * event emitted before it subscribed.
   */
  public final PublishSubject<MouseEngineEventData> mouseEvents = PublishSubject.create();
  public final PublishSubject<NavigationIntentEngineEventData> navigationIntents = PublishSubject.create();
  public final PublishSubject<List<VisiblePage>> visiblePages = PublishSubject.create();
  public final PublishSubject<Double> zoomScale = PublishSubject.create();
  public final BehaviorSubject<Locator> pendingPositions = BehaviorSubject.create();
  public final PublishSubject<ReaderViewState> annotationEvents = PublishSubject.create();
  /**
   * Starts at null, so collectors of stateObservable see null until the first Locator is set. A
   * StateFlow skips a new value equal to the current one.
   */
  public final MutableStateFlow<Locator> stateHolder = StateFlowKt.MutableStateFlow(null);
  /**
   * A read-only view: code holding only stateObservable can observe the locator but never set it.
   */
  public final StateFlow<Locator> stateObservable = FlowKt.asStateFlow(stateHolder);
  public final PublishSubject<ReaderViewNavigationState> navigationStateEvents = PublishSubject.create();
  /** The selection the reader view currently holds; cleared when a session starts. */
  public final MutableStateFlow<SelectionChangedEngineEventData> activeSelection = StateFlowKt.MutableStateFlow(null);

  /**
   * Returns the view of the shared reading system. It throws if ReaderEngineHolder.engine is still
   * null.
   */
  public static ReaderView getReaderView() {
    // The Throwable thrown for a missing engine is caught just below and rethrown unchanged, so
    // callers get a plain Throwable with that message, not a RuntimeException.
    try {
      ReadingSystemEngine engine = ReaderEngineHolder.INSTANCE.getEngine();
      if (engine == null) {
        throw new Throwable("Reading system was not initialized");
      }
      return engine.getReaderView();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows the original Throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased and never checked at run time, so any Throwable passes through as
    // is.
    throw (T) thrown;
  }

}
