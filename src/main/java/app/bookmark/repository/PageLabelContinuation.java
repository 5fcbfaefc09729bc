/*
 * A coroutine continuation for ReaderSessionController.getPageLabels. When resumed it puts the
 * delivered value in result and sets the top bit of label. It then re-enters getPageLabels with a
 * null first argument and itself, so the suspended call continues from this object and whatever it
 * returns goes straight back.
 */
package app.bookmark.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.telnetro.reader.main.repository.ReadingSystemRepositoryImpl", f = "ReadingSystemRepositoryImpl.kt", l = 437, m = "getPageLabelForLocator")
public final class PageLabelContinuation extends ContinuationImpl {
  public PageLabelContinuation(ReaderSessionController repository, Continuation<Object> continuation) {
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
    return repository.getPageLabels(null, this);
  }

}
