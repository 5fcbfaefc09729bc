package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telnetro.reader.utils.AccessibilityOverlay;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Mixes platform and Material widgets. toggleSwitch is a SwitchMaterial, a different class from
 * the MaterialSwitch used in AccessibilitySettingsBinding.
 */
public final class FormBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final AccessibilityOverlay overlay;

  @NonNull
  public final SwitchMaterial toggleSwitch;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * inputField and inputLayout are separate arguments. The constructor does not check that the
   * edit text sits inside that layout; that depends on the layout the caller used.
   */
  public FormBinding(@NonNull LinearLayout rootView, @NonNull TextView statusText,
      @NonNull AccessibilityOverlay overlay, @NonNull SwitchMaterial toggleSwitch,
      @NonNull LinearProgressIndicator progressBar, @NonNull RecyclerView itemList,
      @NonNull TextInputEditText inputField, @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.statusText = statusText;
    this.overlay = overlay;
    this.toggleSwitch = toggleSwitch;
    this.progressBar = progressBar;
    this.itemList = itemList;
    this.inputField = inputField;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
