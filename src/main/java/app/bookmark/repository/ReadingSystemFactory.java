package app.bookmark.repository;

/**
 * Opens resources, builds decorations between two positions, and exposes session and cache state.
 */
public interface ReadingSystemFactory {
  public abstract s2.g_2 openResource(String resourceName, long timeoutMs);
  
  public abstract x2.j createDecoration(R.a_2 from, double timeout, String resource, R.a_2 to, String label);
  
  public abstract t2.u_2 getSessionState();
  
  public abstract x2.m_2 getCacheState();
}
