package app.bookmark.repository;

import com.telnetro.readingsystem.base.ZalnoZo;

/**
 * Operations keyed by a reading-position locator, plus page surfaces chosen by the isWide flag.
 */
public interface LocatorRepository {
  public abstract s2.i createLocatorSession(R.a_2 locator);
  
  public abstract t2.u_2 getAnnotationHandle();
  
  public abstract s2.e_2 createLoader(ZalnoZo publication);
  
  public abstract s2.g_2 getLocatorText(R.a_2 locator, String separator);
  
  public abstract x2.i getPageSurface(boolean isWide);
  
  public abstract AudioPlayerSession getStore();
}
