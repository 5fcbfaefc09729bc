package app.bookmark.repository;

import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.telnetro.reader.main.repository.ReadingSystemRepositoryImpl", f = "ReadingSystemRepositoryImpl.kt", l = 437, m = "getPageLabelForLocator")
public final class PageLabelContinuation extends S2.c_2 {
  public PageLabelContinuation(ReadingSystemRepositoryImpl repository, S2.c_2 continuation) {
    super( continuation);
    this.repository = repository;
  }

  public int label;

  public Object result;

  public final ReadingSystemRepositoryImpl repository;

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // The sign bit marks this as a resumed call; getPageLabelForLocator then uses this object's
    // saved state, not the null argument.
    this.label |= Integer.MIN_VALUE;
    return repository.getPageLabelForLocator(null, this);
  }

}
