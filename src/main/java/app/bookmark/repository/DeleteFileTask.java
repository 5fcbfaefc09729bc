/*
 * An Rx Action that deletes the file at the book entry's path when run. An entry whose path is
 * null makes the run do nothing, so no File is ever built from null.
 */
package app.bookmark.repository;

import java.io.File;
import app.list.BookItem;
import io.reactivex.rxjava3.functions.Action;

public final class DeleteFileTask implements Action {
  public final BookItem entry;

  public final ReaderRepository owner;

  public DeleteFileTask(BookItem entry, ReaderRepository owner) {
    this.entry = entry;
    this.owner = owner;
  }

  @Override
  public final void run() {
    String filePath = entry.filePath;
    if (filePath != null) {
      new File(filePath).delete();
    }
  }
}
