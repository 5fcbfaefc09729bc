/*
 * Holds direct references to the views of a settings screen: text labels, AccessibilityOverlay
 * views, switches, and button rows with dividers. Callers reach each view through a field instead
 * of looking it up again. The constructor is the only way to build an instance here. It copies
 * each argument into the final field of the same name, and getRoot hands back the outer
 * FrameLayout. Nothing in this class inflates a layout or checks for missing views, so whoever
 * calls the constructor must already have found every view and must pass them in the declared
 * order.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.telnetro.reader.utils.AccessibilityOverlay;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textview.MaterialTextView;

/**
 * Every field is public and final, so consumers read views directly and a binding can never be
 * re-pointed. Showing different views means building a new binding.
 */
public final class AccessibilitySettingsBinding implements ViewBinding {
  /**
   * This is the FrameLayout passed first to the constructor. getRoot returns exactly this object,
   * so it is the view that gets attached to a parent or set as content.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Labels, overlays and switches are declared in the same relative order as their constructor
   * parameters, which makes it easy to spot a field missing from the constructor body.
   */
  @NonNull
  public final MaterialTextView labelOne;

  @NonNull
  public final AccessibilityOverlay overlayOne;

  @NonNull
  public final MaterialTextView labelTwo;

  /**
   * Switches are exposed as MaterialSwitch instances only. Reading their checked state or
   * listening for changes is left to the code holding the binding.
   */
  @NonNull
  public final MaterialSwitch switchOne;

  @NonNull
  public final MaterialTextView labelThree;

  @NonNull
  public final AccessibilityOverlay overlayTwo;

  @NonNull
  public final MaterialTextView labelFour;

  @NonNull
  public final MaterialTextView labelFive;

  @NonNull
  public final AccessibilityOverlay overlayThree;

  @NonNull
  public final MaterialSwitch switchTwo;

  @NonNull
  public final AccessibilityOverlay overlayFour;

  @NonNull
  public final AccessibilityOverlay overlayFive;

  @NonNull
  public final MaterialTextView labelSix;

  @NonNull
  public final MaterialSwitch switchThree;

  @NonNull
  public final MaterialTextView labelSeven;

  @NonNull
  public final AccessibilityOverlay overlaySix;

  @NonNull
  public final MaterialTextView labelEight;

  @NonNull
  public final MaterialTextView labelNine;

  @NonNull
  public final MaterialTextView labelTen;

  @NonNull
  public final AccessibilityOverlay overlaySeven;

  @NonNull
  public final MaterialTextView labelEleven;

  @NonNull
  public final MaterialTextView labelTwelve;

  @NonNull
  public final AccessibilityOverlay overlayEight;

  @NonNull
  public final MaterialTextView labelThirteen;

  @NonNull
  public final MaterialTextView labelFourteen;

  @NonNull
  public final AccessibilityOverlay overlayNine;

  @NonNull
  public final MaterialTextView labelFifteen;

  @NonNull
  public final MaterialTextView labelSixteen;

  @NonNull
  public final AccessibilityOverlay overlayTen;

  @NonNull
  public final MaterialTextView labelSeventeen;

  @NonNull
  public final MaterialTextView labelEighteen;

  @NonNull
  public final MaterialTextView labelNineteen;

  @NonNull
  public final AccessibilityOverlay overlayEleven;

  @NonNull
  public final MaterialTextView labelTwenty;

  @NonNull
  public final MaterialTextView labelTwentyOne;

  @NonNull
  public final AccessibilityOverlay overlayTwelve;

  @NonNull
  public final MaterialTextView labelTwentyTwo;

  /**
   * From here buttons and dividers alternate, each button followed by its numbered divider. The
   * pairing exists only in naming and order, and nothing in this class links a button to a
   * divider.
   */
  @NonNull
  public final MaterialButton buttonOne;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final MaterialButton buttonTwo;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final MaterialButton buttonThree;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final MaterialButton buttonFour;

  @NonNull
  public final View dividerFour;

  /**
   * The final labels and overlays come after the button rows and are assigned at the end of the
   * constructor body in the same sequence.
   */
  @NonNull
  public final MaterialTextView labelTwentyThree;

  @NonNull
  public final MaterialTextView labelTwentyFour;

  @NonNull
  public final AccessibilityOverlay overlayThirteen;

  @NonNull
  public final MaterialTextView labelTwentyFive;

  @NonNull
  public final MaterialTextView labelTwentySix;

  @NonNull
  public final AccessibilityOverlay overlayFourteen;

  @NonNull
  public final MaterialTextView labelTwentySeven;

  public AccessibilitySettingsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView labelOne, @NonNull AccessibilityOverlay overlayOne,
      @NonNull MaterialTextView labelTwo, @NonNull MaterialSwitch switchOne,
      @NonNull MaterialTextView labelThree, @NonNull AccessibilityOverlay overlayTwo,
      @NonNull MaterialTextView labelFour, @NonNull MaterialTextView labelFive,
      @NonNull AccessibilityOverlay overlayThree, @NonNull MaterialSwitch switchTwo,
      @NonNull AccessibilityOverlay overlayFour, @NonNull AccessibilityOverlay overlayFive,
      @NonNull MaterialTextView labelSix, @NonNull MaterialSwitch switchThree,
      @NonNull MaterialTextView labelSeven, @NonNull AccessibilityOverlay overlaySix,
      @NonNull MaterialTextView labelEight, @NonNull MaterialTextView labelNine,
      @NonNull MaterialTextView labelTen, @NonNull AccessibilityOverlay overlaySeven,
      @NonNull MaterialTextView labelEleven, @NonNull MaterialTextView labelTwelve,
      @NonNull AccessibilityOverlay overlayEight, @NonNull MaterialTextView labelThirteen,
      @NonNull MaterialTextView labelFourteen, @NonNull AccessibilityOverlay overlayNine,
      @NonNull MaterialTextView labelFifteen, @NonNull MaterialTextView labelSixteen,
      @NonNull AccessibilityOverlay overlayTen, @NonNull MaterialTextView labelSeventeen,
      @NonNull MaterialTextView labelEighteen, @NonNull MaterialTextView labelNineteen,
      @NonNull AccessibilityOverlay overlayEleven, @NonNull NestedScrollView scrollView,
      @NonNull MaterialTextView labelTwenty, @NonNull MaterialTextView labelTwentyOne,
      @NonNull AccessibilityOverlay overlayTwelve, @NonNull MaterialTextView labelTwentyTwo,
      @NonNull MaterialButton buttonOne, @NonNull View dividerOne,
      @NonNull MaterialButton buttonTwo, @NonNull View dividerTwo,
      @NonNull MaterialButton buttonThree, @NonNull View dividerThree,
      @NonNull MaterialButton buttonFour, @NonNull View dividerFour,
      @NonNull MaterialTextView labelTwentyThree, @NonNull MaterialTextView labelTwentyFour,
      @NonNull AccessibilityOverlay overlayThirteen, @NonNull MaterialTextView labelTwentyFive,
      @NonNull MaterialTextView labelTwentySix, @NonNull AccessibilityOverlay overlayFourteen,
      @NonNull MaterialTextView labelTwentySeven) {
    // Each assignment copies a parameter into the field of the same name. Adding a field needs
    // both a new parameter and a line here, because an unassigned final field will not compile.
    this.rootView = rootView;
    this.labelOne = labelOne;
    this.overlayOne = overlayOne;
    this.labelTwo = labelTwo;
    this.switchOne = switchOne;
    this.labelThree = labelThree;
    this.overlayTwo = overlayTwo;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.overlayThree = overlayThree;
    this.switchTwo = switchTwo;
    this.overlayFour = overlayFour;
    this.overlayFive = overlayFive;
    this.labelSix = labelSix;
    this.switchThree = switchThree;
    this.labelSeven = labelSeven;
    this.overlaySix = overlaySix;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.labelTen = labelTen;
    this.overlaySeven = overlaySeven;
    this.labelEleven = labelEleven;
    this.labelTwelve = labelTwelve;
    this.overlayEight = overlayEight;
    this.labelThirteen = labelThirteen;
    this.labelFourteen = labelFourteen;
    this.overlayNine = overlayNine;
    this.labelFifteen = labelFifteen;
    this.labelSixteen = labelSixteen;
    this.overlayTen = overlayTen;
    this.labelSeventeen = labelSeventeen;
    this.labelEighteen = labelEighteen;
    this.labelNineteen = labelNineteen;
    this.overlayEleven = overlayEleven;
    this.labelTwenty = labelTwenty;
    this.labelTwentyOne = labelTwentyOne;
    this.overlayTwelve = overlayTwelve;
    this.labelTwentyTwo = labelTwentyTwo;
    this.buttonOne = buttonOne;
    this.dividerOne = dividerOne;
    this.buttonTwo = buttonTwo;
    this.dividerTwo = dividerTwo;
    this.buttonThree = buttonThree;
    this.dividerThree = dividerThree;
    this.buttonFour = buttonFour;
    this.dividerFour = dividerFour;
    this.labelTwentyThree = labelTwentyThree;
    this.labelTwentyFour = labelTwentyFour;
    this.overlayThirteen = overlayThirteen;
    this.labelTwentyFive = labelTwentyFive;
    this.labelTwentySix = labelTwentySix;
    this.overlayFourteen = overlayFourteen;
    this.labelTwentySeven = labelTwentySeven;
  }

  /**
   * Satisfies the ViewBinding contract by returning the stored FrameLayout. The declared return
   * type is the broader View, so callers that need FrameLayout methods can use the rootView field
   * instead.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
