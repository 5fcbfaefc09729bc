/*
 * Packs a target and an argument so one object can be passed where a Consumer, a controller remote
 * session task or a session task is expected. Each interface method casts the stored fields to the
 * types it needs and forwards them to a static method of another class. Only accept reads kind: 0
 * goes to the MediaBrowserImplLegacy$2 call and every other value goes to MediaSessionStub.G0.
 */
package androidx.media3.session;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Consumer;

import java.util.List;

/** Forwards a callback to the call selected by {@code kind}. */
public final class n_2
    implements Consumer,
        MediaControllerImplBase.RemoteSessionTask,
        MediaSessionStub.SessionTask {
  public final int kind;
  public final Object target;
  public final Object argument;

  /**
   * Sets kind to 3 and stores the string as argument and the params as target, the reverse of the
   * parameter order. The session-task run reads the fields back in exactly this layout.
   */
  public n_2(String str, MediaLibraryService.LibraryParams libraryParams) {
    this.kind = 3;
    this.argument = str;
    this.target = libraryParams;
  }

  /**
   * The target and argument must have the types that the chosen accept branch casts to. A mismatch
   * is not caught here; it throws ClassCastException later, when accept runs.
   */
  public n_2(int i, Object target, Object obj) {
    this.kind = i;
    this.target = target;
    this.argument = obj;
  }

  @Override
  public void accept(Object obj) {
    switch (kind) {
      case 0:
        MediaBrowserImplLegacy$2.a(((MediaBrowserImplLegacy$2) this.target),
            (String) this.argument, (MediaBrowser.Listener) obj);
        return;
      default:
        MediaSessionStub.G0(((MediaSessionStub) this.target), (TrackSelectionParameters) this.argument,
            (PlayerWrapper) obj);
        return;
    }
  }

  // MediaSessionStub$SessionTask
  @Override
  public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
    // The session passed in is cast to MediaLibrarySessionImpl, so this task can run only against
    // a library session implementation.
    return MediaSessionStub.u(((String) argument), (MediaLibraryService.LibraryParams) target,
        (MediaLibrarySessionImpl) mediaSessionImpl, controllerInfo, i);
  }

  // MediaControllerImplBase$RemoteSessionTask
  @Override
  public void run(IMediaSession iMediaSession, int i) {
    // Ignores kind. The target must be a MediaControllerImplBase and the argument a List.
    MediaControllerImplBase.q(((MediaControllerImplBase) target), (List) argument, iMediaSession, i);
  }
}
