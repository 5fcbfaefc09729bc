/*
 * Declares annotation access through AnnotationModel. Reads arrive as RxJava Flowables or Singles.
 * Adding or removing a model, loading a ZalnoZo and setting a label return Completables that
 * signal only completion or an error.
 */
package app.bookmark.repository;

import app.annotations.model.AnnotationModel;
import com.telnetro.readingsystem.base.ZalnoZo;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * Publication data: table of contents, bookmarks and resource access. updateLabel has the same
 * shape as in ReadingSystemFactory.
 */
public interface PublicationRepository {
  /**
   * Each emission here and from getSessionState is a whole list, while getAnnotationHandle emits
   * one model at a time.
   */
  public abstract Flowable<List<AnnotationModel>> getTocList();
  
  public abstract Flowable<List<AnnotationModel>> getSessionState();
  
  public abstract Single<AnnotationModel> getBookmarkFlow();
  
  public abstract Flowable<AnnotationModel> getAnnotationHandle();
  
  public abstract Completable addBookmark(AnnotationModel model);
  
  public abstract Completable removeBookmark(AnnotationModel model);
  
  public abstract Completable createLoader(ZalnoZo publication);
  
  public abstract Completable updateLabel(String pageLabel, long id);
  
  public abstract Single<AnnotationModel> getContentStore();
}
