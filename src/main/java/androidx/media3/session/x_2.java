/*
 * Remote session task holding a controller, an object and a flag. Kind 0 treats the object as a
 * MediaItem and calls P0. Any other kind treats it as AudioAttributes and calls Q. Each call is
 * followed by the binder and int from run.
 */
package androidx.media3.session;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;

public final class x_2 implements MediaControllerImplBase.RemoteSessionTask {
  public final int kind;
  public final MediaControllerImplBase controller;
  public final Object value;
  public final boolean flag;

  /**
   * Kind comes last. The object's class must match it, or the cast in run throws
   * ClassCastException.
   */
  public  x_2(MediaControllerImplBase mediaControllerImplBase,
      Object obj, boolean z, int i) {
    this.kind = i;
    this.controller = mediaControllerImplBase;
    this.value = obj;
    this.flag = z;
  }

  @Override
  public final void run(IMediaSession iMediaSession, int i) {

    switch (kind) {
      case 0:
        MediaControllerImplBase.P0(this.controller, (MediaItem) this.value, this.flag, iMediaSession, i);
        break;
      default:
        MediaControllerImplBase.Q(this.controller, (AudioAttributes) this.value, this.flag, iMediaSession, i);
        break;
    }
  }
}
