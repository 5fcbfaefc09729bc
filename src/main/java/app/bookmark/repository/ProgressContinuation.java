/*
 * A coroutine continuation for ReaderSessionController.getProgressForLocator. On resume it records
 * the value in result, sets the top bit of label and calls getProgressForLocator again with itself
 * and a null first argument, returning that call's result.
 */
package app.bookmark.repository;

import com.telnetro.readingsystem.base.ContentPositionTimeline;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.telnetro.reader.main.repository.ReadingSystemRepositoryImpl", f = "ReadingSystemRepositoryImpl.kt", l = 442, m = "getProgressForLocator")

public final class ProgressContinuation extends ContinuationImpl {
  public ProgressContinuation(ReaderSessionController repository, Continuation<Object> continuation) {
    super( continuation);
    this.repository = repository;
  }

  public Object result;

  public final ReaderSessionController repository;
  public int label;

  /**
   * This class never writes it; it is reachable only through this object, which
   * getProgressForLocator receives.
   */
  public ContentPositionTimeline locatorTimeline;

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return repository.getProgressForLocator(null, this);
  }



}
