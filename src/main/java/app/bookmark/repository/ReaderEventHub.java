package app.bookmark.repository;

import com.telnetro.readingsystem.base.MouseEngineEventData;
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData;
import com.telnetro.readingsystem.base.ReaderView;
import com.telnetro.readingsystem.base.ReadingSystemEngine;
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData;
import com.telnetro.readingsystem.base.VisiblePage;
import app.serialization.Lazies;
import app.reader.state.ReaderViewState;

import java.util.List;

/**
 * Maintains observable event streams driven by the reading system.
 */
public final class ReaderEventHub {

  // Reusable state holders for streams
  public final G2.a_2<R.a_2> readingPositions = new G2.a_2<R.a_2>();
  public final G2.a_2<SelectionChangedEngineEventData> selectionChanges = new G2.a_2<SelectionChangedEngineEventData>();
  public final G2.b_2<MouseEngineEventData> mouseEvents = new G2.b_2<MouseEngineEventData>();
  public final G2.b_2<NavigationIntentEngineEventData> navigationIntents = new G2.b_2<NavigationIntentEngineEventData>();
  public final G2.b_2<List<VisiblePage>> visiblePages = new G2.b_2<List<VisiblePage>>();
  public final G2.b_2<Double> zoomScale = new G2.b_2<Double>();
  public final G2.a_2<R.a_2> pendingPositions = new G2.a_2<R.a_2>();
  public final G2.b_2<ReaderViewState> annotationEvents = new G2.b_2<ReaderViewState>();
  /**
   * stateHolder is created from null, and stateObservable wraps this same holder instance.
   */
  public final t3.c0_2 stateHolder = t3.d0_2.a(null);
  public final t3.J_2 stateObservable = new t3.J_2(stateHolder);

  /**
   * Returns the view of the shared reading system. It throws if Lazies.readingSystem is still
   * null.
   */
  public static ReaderView getReaderView() {
    try {
      ReadingSystemEngine engine = Lazies.readingSystem;
      if (engine == null) {
        throw new Throwable("Reading system was not initialized");
      }
      return engine.getReaderView();
    } catch (Throwable thrown) {
      // The Throwable is rethrown unchanged and unchecked, so callers get it without a throws
      // clause.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows the original Throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
