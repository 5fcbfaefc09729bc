/*
 * Keeps references to a ConstraintLayout root and the divider, buttons, text views and two
 * ImageViews inside it, all supplied by the constructor. getRoot returns the root, and nothing
 * here inflates or looks up views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class PlayerControlsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialTextView primaryText;

  @NonNull
  public final MaterialTextView secondaryText;

  /**
   * Arguments are matched to fields only by position. Three MaterialButton parameters and three
   * MaterialTextView parameters sit among them, so reordering them at a call site binds the wrong
   * view without a compile error. The two ImageView parameters carry the same risk for leftIcon
   * and rightIcon.
   */
  public PlayerControlsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull MaterialButton actionButton, @NonNull MaterialTextView titleText,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
      @NonNull MaterialTextView primaryText, @NonNull MaterialTextView secondaryText,
      @NonNull ConstraintLayout actionRow) {
    this.rootView = rootView;
    this.divider = divider;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
