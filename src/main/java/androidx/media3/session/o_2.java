/*
 * Stores a target, an argument, an extra object and an int so a listener callback can be delivered
 * later through accept. Each constructor fixes kind: kind 0 routes to
 * MediaBrowserImplLegacy.SubscribeCallback.a and kind 1 to MediaControllerImplBase.V. The listener
 * passed to accept is cast to the listener type of that branch and appended last.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.util.Consumer;

/** Notifies a listener through the call selected by {@code kind}. */
public final class o_2 implements Consumer {
  public final int kind;
  public final Object target;
  public final Object argument;
  public final Object extra;
  public final int value;


  /**
   * Subscribe layout: the string becomes the argument and the params become the extra.
   */
  public o_2(MediaBrowserImplLegacy.SubscribeCallback subscribeCallback, String s, int i,
      MediaLibraryService.LibraryParams libraryParams) {
    this.kind = 0;
    this.target = subscribeCallback;
    this.argument = s;
    value = i;
    this.extra = libraryParams;
  }

  public o_2(int i, SessionCommand sessionCommand, Bundle bundle,
      MediaControllerImplBase mediaControllerImplBase) {
    this.kind = 1;
    this.target = mediaControllerImplBase;
    this.argument = sessionCommand;
    this.extra = bundle;
    value = i;

  }

  @Override
  public final void accept(Object obj) {

    switch(kind) {
      case 0:
        // Passes target, string, int, params, then the browser listener.
        MediaBrowserImplLegacy.SubscribeCallback.a(((MediaBrowserImplLegacy.SubscribeCallback) this.target),
            (String) this.argument, this.value,
            (MediaLibraryService.LibraryParams) this.extra, (MediaBrowser.Listener) obj);
        break;
      default:
        // Passes the int after the bundle here, although the constructor takes it first.
        MediaControllerImplBase.V(((MediaControllerImplBase) this.target), (SessionCommand) this.argument,
            (Bundle) this.extra, this.value, (MediaController.Listener) obj);
        break;
    }
  }
}
