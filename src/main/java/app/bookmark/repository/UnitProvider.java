/*
 * A no-argument Kotlin function that does nothing and returns Unit.INSTANCE.
 */
package app.bookmark.repository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitProvider implements Function0<Unit> {
  @Override
  public final Unit invoke() {
    return Unit.INSTANCE;
  }
}
