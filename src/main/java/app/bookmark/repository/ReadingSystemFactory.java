package app.bookmark.repository;

import app.reader.state.NavigationEntryItem;
import com.telnetro.readingsystem.base.Locator;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * The reading history of the open publication: entries for the jumps the reader made, with the
 * page label filled in once the virtual pages exist. updateLabel has the same shape as in
 * PublicationRepository.
 */
public interface ReadingSystemFactory {
  public abstract Completable updateLabel(String pageLabel, long timestamp);
  
  public abstract Completable insertHistoryEntry(Locator to, double progress, String title, Locator from, String excerpt);
  
  public abstract Flowable<List<NavigationEntryItem>> getSessionState();
  
  public abstract Single<List<NavigationEntryItem>> getCacheState();
}
