/*
 * Declares the library-side book operations. It covers opening a session for a ZalnoZo with a
 * RandomAccessDataSource, streaming the most recent book and a book list for a query string, and
 * deleting, opening or updating a BookItem as Completables.
 */
package app.bookmark.repository;

import com.telnetro.core.io.RandomAccessDataSource;
import com.telnetro.readingsystem.base.ZalnoZo;
import app.list.BookItem;
import app.list.MostRecentBookListItem;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface PublicationLoader {
  public abstract Completable createSession(ZalnoZo publication, RandomAccessDataSource dataSource);
  
  public abstract Flowable<MostRecentBookListItem> getCacheState();
  
  public abstract Flowable<List<BookItem>> getBookList(String query);
  
  /**
   * Single<?> leaves the emitted type open, so callers must cast whatever openEntry or
   * getLoaderState emits.
   */
  public abstract Single<?> openEntry(String entryId);
  
  public abstract Single<?> getLoaderState();
  
  public abstract Single<Boolean> getBooleanFlow(String key);
  
  public abstract Completable deleteBook(BookItem entry);
  
  public abstract Completable openBook(BookItem entry);
  
  public abstract Completable updateBook(BookItem entry);
  
  public abstract Completable getRemoteState();
}
