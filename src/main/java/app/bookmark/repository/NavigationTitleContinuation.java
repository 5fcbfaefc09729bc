package app.bookmark.repository;

import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.telnetro.reader.main.repository.ReadingSystemRepositoryImpl", f = "ReadingSystemRepositoryImpl.kt", l = 108, m = "getNavigationItemTitle")
public final class NavigationTitleContinuation extends S2.c_2 {
  public NavigationTitleContinuation(ReadingSystemRepositoryImpl repository, S2.c_2 continuation) {
    super( continuation);
    this.repository = repository;
  }

  public int label;

  public Object result;

  public final ReadingSystemRepositoryImpl repository;

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // The sign bit flags a resumption, so getNavigationItemTitle reads saved state from this
    // object rather than the null position.
    this.label |= Integer.MIN_VALUE;
    return repository.getNavigationItemTitle(null, this);
  }



}
