package app.bookmark.repository;

import annotation.AnnotationModel;
import com.telnetro.readingsystem.base.ZalnoZo;

import java.util.List;

/**
 * Publication data: table of contents, bookmarks and resource access. openResource has the same
 * shape as in ReadingSystemFactory.
 */
public interface PublicationRepository {
  public abstract i2.f_2<List<AnnotationModel>> getTocList();
  
  public abstract t2.u_2 getSessionState();
  
  public abstract i2.r_2<AnnotationModel> getBookmarkFlow();
  
  public abstract t2.u_2 getAnnotationHandle();
  
  public abstract s2.i addBookmark(AnnotationModel model);
  
  public abstract s2.i removeBookmark(AnnotationModel model);
  
  public abstract s2.e_2 createLoader(ZalnoZo publication);
  
  public abstract s2.g_2 openResource(String resourceName, long timeoutMs);
  
  public abstract x2.i getContentStore();
}
