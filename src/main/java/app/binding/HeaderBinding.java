/*
 * Wraps a LinearLayout root that holds a FrameLayout and a MaterialTextView, storing the three
 * references from the constructor with no checks. getRoot returns the LinearLayout, and the inner
 * FrameLayout is reachable only through its own field.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class HeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final MaterialTextView labelText;

  public HeaderBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull MaterialTextView labelText) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
