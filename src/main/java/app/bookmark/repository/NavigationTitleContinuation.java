/*
 * A coroutine continuation for ReaderSessionController.getNavigationTitle. On resume it saves the
 * incoming value in result and sets the top bit of label. It then calls getNavigationTitle with
 * itself and a null first argument, so the suspended lookup continues from this object and its
 * return value is passed straight back.
 */
package app.bookmark.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.telnetro.reader.main.repository.ReadingSystemRepositoryImpl", f = "ReadingSystemRepositoryImpl.kt", l = 108, m = "getNavigationItemTitle")
public final class NavigationTitleContinuation extends ContinuationImpl {
  public NavigationTitleContinuation(ReaderSessionController repository, Continuation<Object> continuation) {
    super( continuation);
    this.repository = repository;
  }

  public int label;

  public Object result;

  public final ReaderSessionController repository;

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return repository.getNavigationTitle(null, this);
  }



}
