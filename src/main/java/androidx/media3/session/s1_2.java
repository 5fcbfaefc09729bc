/*
 * Runnable that carries a legacy browse request, made of a stub, a controller, a result, an id
 * string and an extras bundle, until it is executed. It then calls MediaLibraryServiceLegacyStub.e
 * for kind 0 or g for kind 1. The two constructors take the same types and differ only in whether
 * the String or the Bundle comes last. That order alone picks the kind.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.session.legacy.MediaBrowserServiceCompat;

/** Runs a legacy browse request; {@code kind} selects the handler. */
public final class s1_2 implements Runnable {
  public final int kind;
  public final MediaLibraryServiceLegacyStub stub;
  public final String id;
  public final Bundle extras;
  public final MediaSession.ControllerInfo controllerInfo;
  public final MediaBrowserServiceCompat.Result result;

  /**
   * The bundle-then-string overload sets kind 1.
   */
  public s1_2(MediaLibraryServiceLegacyStub mediaLibraryServiceLegacyStub,
      MediaSession.ControllerInfo controllerInfo, MediaBrowserServiceCompat.Result result, Bundle bundle,
      String str) {
    this.kind = 1;
    stub = mediaLibraryServiceLegacyStub;
    this.controllerInfo = controllerInfo;
    this.result = result;
    extras = bundle;
    id = str;

  }

  /**
   * The string-then-bundle overload sets kind 0. Swapping the last two arguments at a call site
   * changes which handler runs.
   */
  public s1_2(MediaLibraryServiceLegacyStub mediaLibraryServiceLegacyStub,
      MediaSession.ControllerInfo controllerInfo, MediaBrowserServiceCompat.Result result, String str,
      Bundle bundle) {
    this.kind = 0;
    stub = mediaLibraryServiceLegacyStub;
    this.controllerInfo = controllerInfo;
    this.result = result;
    id = str;
    extras = bundle;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (kind) {
      case 0:
        // Both branches pass the same fields in the same order, with extras before id.
        MediaLibraryServiceLegacyStub.e(stub, controllerInfo, result, this.extras, id);
        return;
      default:
        MediaLibraryServiceLegacyStub.g(stub, this.controllerInfo, this.result, this.extras, this.id);
    }
  }
}
