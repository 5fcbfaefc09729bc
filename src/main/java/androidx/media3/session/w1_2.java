/*
 * Runnable that defers a call taking up to four values besides its target. Kind picks one of three
 * static methods, and the casts in each branch fix what each field must hold. The first value is
 * typed Serializable so it can hold either the String of kinds 0 and 2 or the AtomicInteger of
 * kind 1. Kind 0 drives a legacy library stub, kind 1 a broadcast controller callback, and any
 * other kind calls SessionToken.a with a Context target.
 */
package androidx.media3.session;

import android.content.Context;
import android.os.Bundle;

import androidx.media3.common.Timeline;
import androidx.media3.session.legacy.MediaBrowserServiceCompat;
import androidx.media3.session.legacy.MediaControllerCompat;
import androidx.media3.session.legacy.MediaSessionCompat;

import com.google.common.util.concurrent.t_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the call selected by {@code kind} with up to five positional arguments. */
public final class w1_2
    implements Runnable {
  public final int kind;
  public final Object target;
  public final Object second;
  public final Serializable first;
  public final Object third;
  public final Object fourth;

  /**
   * Kind is the final parameter. The four values are stored as given and are only cast, and so
   * checked, when run executes.
   */
  public w1_2(Object target, Serializable first, Object second, Object third, Object fourth,
      int i) {
    this.kind = i;
    this.target = target;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (kind) {
      case 0:
        // The fields are reordered: first, the string, is passed last, after the controller,
        // result and bundle.
        MediaLibraryServiceLegacyStub.m(((MediaLibraryServiceLegacyStub) this.target),
            (MediaSession.ControllerInfo) this.second, (MediaBrowserServiceCompat.Result) this.third,
            (Bundle) this.fourth, (String) this.first);
        return;
      case 1:
        // first is an AtomicInteger here, followed by a List, an ArrayList and a Timeline, in that
        // order.
        MediaSessionLegacyStub.ControllerLegacyCbForBroadcast.a(
            ((MediaSessionLegacyStub.ControllerLegacyCbForBroadcast) this.target),
            (AtomicInteger) this.first, (List) this.second,
            (ArrayList) this.third, (Timeline) this.fourth);
        return;
      default:
        // The context, string, token, compat controller and t_2 are passed in the same order the
        // fields were stored.
        SessionToken.a(((Context) this.target), (String) this.first, (MediaSessionCompat.Token) this.second,
            (MediaControllerCompat) this.third, (t_2) this.fourth);
    }
  }
}
