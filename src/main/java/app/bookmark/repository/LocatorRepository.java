/*
 * Declares bookmark operations built around Locator. One-shot work returns an RxJava Completable
 * or Single, and bookmark lists are streamed as an Rx Flowable and, separately, as a kotlinx Flow.
 */
package app.bookmark.repository;

import app.bookmark.model.Bookmark;
import com.telnetro.readingsystem.base.Locator;
import com.telnetro.readingsystem.base.ZalnoZo;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import kotlinx.coroutines.flow.Flow;

import java.util.List;

public interface LocatorRepository {
  public abstract Completable createLocatorSession(Locator locator);
  
  public abstract Flowable<List<Bookmark>> getAnnotationHandle();
  
  public abstract Completable createLoader(ZalnoZo publication);
  
  public abstract Completable updateLabel(Locator locator, String pageLabel);
  
  public abstract Single<Bookmark> getPageSurface(boolean isWide);
  
  /**
   * Same element type as getAnnotationHandle, but as a Flow for coroutine callers instead of an Rx
   * Flowable.
   */
  public abstract Flow<List<Bookmark>> getStore();
}
