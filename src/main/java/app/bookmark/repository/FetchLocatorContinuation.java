/*
 * A coroutine continuation for ReaderSessionController.getLocator. On resume it keeps the
 * delivered value in result and sets the top bit of label. It then calls getLocator again with
 * itself, so the suspended call continues from this object and its result goes back to the caller
 * through the return value.
 */
package app.bookmark.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.telnetro.reader.main.repository.ReadingSystemRepositoryImpl", f = "ReadingSystemRepositoryImpl.kt", l = 295, m = "fetchLocator")
public final class FetchLocatorContinuation extends ContinuationImpl {
  public FetchLocatorContinuation(ReaderSessionController repository, Continuation<Object> continuation) {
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
    return repository.getLocator(null, this);
  }



}
