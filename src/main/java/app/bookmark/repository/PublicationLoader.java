package app.bookmark.repository;

import com.telnetro.core.io.RandomAccessDataSource;
import com.telnetro.readingsystem.base.ZalnoZo;
import app.list.BookItem;

/**
 * Opens book entries and publication data. Entry methods take a BookItem, while flows are keyed by
 * a bookId or key string.
 */
public interface PublicationLoader {
  public abstract i2.b_2 createSession(ZalnoZo publication, RandomAccessDataSource dataSource);
  
  public abstract t2.u_2 getCacheState();
  
  public abstract t2.t_2 getSettingsFlow(String bookId);
  
  public abstract x2.m_2 getPublicationFlow(String bookId);
  
  public abstract x2.m_2 getLoaderState();
  
  public abstract i2.r_2<Boolean> getBooleanFlow(String key);
  
  public abstract s2.a_2 createEntryReader(BookItem entry);
  
  public abstract s2.g_2 openEntry(BookItem entry);
  
  public abstract s2.g_2 getRemoteState();
}
