/*
 * Stores references to a ConstraintLayout root and to the buttons, separator, nested
 * ConstraintLayout, chip, slider and value text inside it. All of them are passed to the
 * constructor and exposed as public final fields. getRoot returns the outer root, and the nested
 * footerLayout is a separate field, not the root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.slider.Slider;

public final class SettingsPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final View separator;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final Chip filterChip;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Slider volumeSlider;

  @NonNull
  public final MaterialButton optionOneButton;

  @NonNull
  public final MaterialButton optionTwoButton;

  @NonNull
  public final MaterialButton optionThreeButton;

  /**
   * Assignment is purely positional. MaterialButton parameters are spread through the list (back,
   * next, reset, apply and three option buttons), so a misordered call compiles and binds the
   * wrong buttons. Two parameters are ConstraintLayout, so rootView and footerLayout must also not
   * be swapped.
   */
  public SettingsPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull View separator,
      @NonNull MaterialButton nextButton, @NonNull ConstraintLayout footerLayout,
      @NonNull Chip filterChip, @NonNull MaterialButton resetButton,
      @NonNull MaterialButton applyButton, @NonNull TextView valueText,
      @NonNull Slider volumeSlider, @NonNull MaterialButton optionOneButton,
      @NonNull MaterialButton optionTwoButton, @NonNull MaterialButton optionThreeButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.separator = separator;
    this.nextButton = nextButton;
    this.footerLayout = footerLayout;
    this.filterChip = filterChip;
    this.resetButton = resetButton;
    this.applyButton = applyButton;
    this.valueText = valueText;
    this.volumeSlider = volumeSlider;
    this.optionOneButton = optionOneButton;
    this.optionTwoButton = optionTwoButton;
    this.optionThreeButton = optionThreeButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
