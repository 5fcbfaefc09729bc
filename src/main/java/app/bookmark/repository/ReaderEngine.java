package app.bookmark.repository;

import bookshelf.DefaultTarget;
import com.telnetro.core.io.RandomAccessDataSource;
import com.telnetro.reader.main.controls.settings.model.PublicationSettings;
import com.telnetro.reader.main.controls.settings.model.SelectionColors;
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions;
import com.telnetro.readingsystem.base.LicenseEngineEventData;
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData;
import com.telnetro.readingsystem.base.ZalnoZo;
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem;
import com.telnetro.readingsystem.base.ReaderViewGotoOptions;
import com.telnetro.readingsystem.base.ReadingSessionOptions;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.navigation.model.NavigationItem;
import app.navigation.model.NavigationListItem;
import app.reader.state.PageProgressionState;
import state.ReaderSessionState;
import app.reader.state.ReaderViewState;
import ui.ReaderPresenter;

import java.io.Serializable;
import java.util.List;

/**
 * One reading-system session: lifecycle calls, navigation, selection and the state streams the UI
 * observes.
 */
public interface ReaderEngine {
  public abstract double getZoomScale();
  
  public abstract t2.m_2 getSelectionState();
  
  public abstract i2.f_2<LicenseEngineEventData> getLicenseEvents();
  
  public abstract i2.f_2<NavigationIntentEngineEventData> getNavigationIntents();
  
  public abstract void clearSelection();
  
  public abstract t2.m_2 getLoadingState();
  
  public abstract t2.t_2 getSearchState();
  
  public abstract void pause();
  
  public abstract void initialize();
  
  public abstract void reset();
  
  public abstract void release();
  
  public abstract void applySettings(PublicationSettings settings);
  
  public abstract t2.m_2 getMediaState();
  
  public abstract boolean isLoaded();
  
  public abstract void highlightAt(R.a_2 locator);
  
  public abstract t2.m_2 getPageFlow();
  
  public abstract void dismissMenu();
  
  public abstract R.a_2 getCurrentPosition();
  
  public abstract void close();
  
  public abstract i2.f_2<ReaderViewState> getHighlights();
  
  public abstract t2.e_2 getEngineState();
  
  public abstract void focusOnPosition(FocusOnReadingPositionOptions position);
  
  public abstract t2.C_2 getLayoutState();
  
  public abstract t2.m_2 getTextState();
  
  public abstract ZalnoZo getPublication();
  
  public abstract t2.t_2 getAnnotationState();
  
  public abstract String getPublicationId();
  
  public abstract void setPageIndex(int index);
  
  public abstract t2.C_2 getBookmarkState();
  
  public abstract void resume();
  
  public abstract i2.f_2<PageProgressionState> getPageProgression();
  
  public abstract t3.M_2 getMediaCoordinator();
  
  public abstract void stop();
  
  /**
   * The Function0 callback is separate from the options; DefaultImpls supplies one when the caller
   * omits it.
   */
  public abstract void goToLocator(R.a_2 position, ReaderViewGotoOptions options, Function0<Unit> target);
  
  public abstract s2.e_2 createPublicationSession(ZalnoZo publication);
  
  public abstract Object getNavigationItemTitle(R.a_2 position, S2.c_2 continuation);
  
  public abstract i2.f_2<List<NavigationListItem>> getTocItems();
  
  public abstract VisibleRangeStartFlow getVisibleRangeStart();
  
  public abstract void setListener(NavigationItem item);
  
  public abstract Serializable getPageLabelForLocator(R.a_2 position, S2.c_2 continuation);
  
  /**
   * Returns the result, or COROUTINE_SUSPENDED when it suspends. GoToPageContinuation resumes it
   * and wraps a finished result in L2.h.
   */
  public abstract Object goToPage(int index, S2.c_2 continuation);
  
  public abstract Object getProgressForLocator(R.a_2 locator, S2.c_2 continuation);
  
  public abstract Object gotoLocatorSuspend(R.a_2 position, ReaderViewGotoOptions options, S2.c_2 continuation);
  
  public abstract Object fetchLocator(ZalnoZoNavigationItem item, S2.c_2 continuation);
  
  public abstract x2.g_2 openSession(ReadingSessionOptions options, RandomAccessDataSource source, ReaderSessionState sessionState, SelectionColors selectionColors);
  
  /**
   * Static helpers that let callers use goToLocator with default values.
   */
  public static final class DefaultImpls {
    // Substitutes the default callback when the mask marks the third argument as omitted.
    public static void goToLocator$default(ReaderEngine $this, R.a_2 position, ReaderPresenter target, int mask) {
      // Bit 4 of the mask marks the third argument as omitted. Options are always
      // ReaderViewGotoOptions(false, 1, null). Example: mask 4 passes DefaultTarget(1), and mask 0
      // passes target.
      $this.goToLocator(position, new ReaderViewGotoOptions(false, 1, null), (mask & 4) != 0 ? new DefaultTarget(1) : target);
    }
  }
}
