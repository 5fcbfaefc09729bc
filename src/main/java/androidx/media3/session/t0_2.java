/*
 * Pairs a target with a boolean. accept treats target as a
 * MediaControllerImplLegacy.ControllerCompatCallback and the incoming object as a
 * MediaController.Listener. run treats target as a MediaControllerImplBase and sends the flag with
 * the binder and int. The target's class decides which of the two methods can be called.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class t0_2
    implements MediaControllerImplBase.RemoteSessionTask, Consumer {
  public final boolean value;
  public final Object target;

  public t0_2(Object obj, boolean z) {
    this.target = obj;
    value = z;
  }

  @Override
  public void accept(Object obj) {
    MediaControllerImplLegacy.ControllerCompatCallback.d(
        ((MediaControllerImplLegacy.ControllerCompatCallback) this.target), this.value,
        (MediaController.Listener) obj);
  }

  // MediaControllerImplBase$RemoteSessionTask
  @Override
  public void run(IMediaSession iMediaSession, int i) {
    MediaControllerImplBase.p0(((MediaControllerImplBase) this.target), this.value, iMediaSession, i);
  }

}
