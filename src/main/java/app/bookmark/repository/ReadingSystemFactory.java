package app.bookmark.repository;

import app.reader.state.NavigationEntryItem;
import app.reader.state.ReadingItem;
import com.telnetro.readingsystem.base.Locator;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * The reading history of the open publication: entries for the jumps the reader made, each for
 * the position left (from) with its chapter title, progress and text, and the jump's target (to).
 * The page label is filled in once the virtual pages exist. updateLabel has the same shape as in
 * PublicationRepository. The cache state is the list the history dialog shows, grouped by day.
 */
public interface ReadingSystemFactory {
  public abstract Completable updateLabel(String pageLabel, long timestamp);
  
  public abstract Completable insertHistoryEntry(Locator from, double progress, String title, Locator to, String excerpt);
  
  public abstract Flowable<List<NavigationEntryItem>> getSessionState();
  
  public abstract Single<List<ReadingItem>> getCacheState();
}
