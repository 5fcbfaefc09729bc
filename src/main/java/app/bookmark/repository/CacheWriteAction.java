/*
 * A Kotlin callback that takes a page index and stores, under that index in the owner's navigation
 * store page index map, the id of the navigation item it was built with. The id is read from
 * source on each call.
 */
package app.bookmark.repository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.navigation.model.NavigationItem;

public final class CacheWriteAction implements Function1<Integer,Unit> {
  public final ReaderSessionController owner;

  public final NavigationItem source;

  public CacheWriteAction(ReaderSessionController owner, NavigationItem source) {
    this.owner = owner;
    this.source = source;
  }

  @Override
  public final Unit invoke(Integer it) {
    Integer id = source.getId();
    owner.getNavigationStore().getPageIndexMap().put(it, id);
    return Unit.INSTANCE;
  }
}
