/*
 * A coroutine continuation that calls repository.goToPage again with itself when resumed. It
 * stores the incoming value in value, sets the top bit of state and returns the call's outcome. A
 * finished result is wrapped in an L2.h before it is returned.
 */
package app.bookmark.repository;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.telnetro.reader.main.repository.ReadingSystemRepositoryImpl", f = "ReadingSystemRepositoryImpl.kt", l = {308, 312}, m = "goToPage-gIAlu-s")

public final class GoToPageContinuation extends S2.c_2 {
  public GoToPageContinuation(ReadingSystemRepositoryImpl repository, S2.c_2 continuation) {
    super( continuation);
    this.repository = repository;
  }

  public Object result;

  public int label;
  public final ReadingSystemRepositoryImpl repository;

  public int state;
  public Object value;

  @Override
  public final Object invokeSuspend(Object object) {
    this.value = object;
    this.state |= Integer.MIN_VALUE;
    object =  repository.goToPage(0, this);
    // The suspension marker has to pass up unwrapped so the caller suspends as well; wrapping it
    // would hand the caller an ordinary value.
    if (object == CoroutineSingletons.COROUTINE_SUSPENDED) {
      return object;
    }
    return new L2.h<>(object);
  }



}
