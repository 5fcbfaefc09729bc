/*
 * AsyncFunction that keeps a library session, a controller, an id string and library params. On
 * apply it casts the incoming value to LibraryResult and passes everything to
 * MediaLibrarySession.Callback.b, returning that call's future. Because it is an AsyncFunction, it
 * can be chained onto a ListenableFuture so the next step starts from the earlier result.
 */
package androidx.media3.session;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

public final class q1_2 implements AsyncFunction {
  public final MediaSession.ControllerInfo controllerInfo;
  public final MediaLibraryService.MediaLibrarySession session;
  public final String id;
  public final MediaLibraryService.LibraryParams libraryParams;

  public q1_2(MediaLibraryService.MediaLibrarySession mediaLibrarySession,
      MediaSession.ControllerInfo controllerInfo, String str,
      MediaLibraryService.LibraryParams libraryParams) {
    this.controllerInfo = controllerInfo;
    this.session = mediaLibrarySession;
    this.id = str;
    this.libraryParams = libraryParams;
  }

  @Override
  public final ListenableFuture apply(Object obj) {
    // Passes the controller before the session, the reverse of the constructor's parameter order.
    return MediaLibraryService.MediaLibrarySession.Callback.b(this.controllerInfo, this.session, this.id,
        this.libraryParams, (LibraryResult) obj);
  }
}
