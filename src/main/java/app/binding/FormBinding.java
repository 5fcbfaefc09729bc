/*
 * Binds a form whose LinearLayout root holds a status text, an AccessibilityOverlay, a switch, a
 * linear progress indicator, a RecyclerView, and a text input with its TextInputLayout. inflate
 * creates the view tree and delegates to bind, which resolves each child by ID and builds the
 * binding. bind can also be called on a view tree inflated elsewhere. A missing child aborts the
 * whole bind with a NullPointerException naming the resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnetro.reader.utils.AccessibilityOverlay;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telnetro.reader.R;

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

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root LayoutParams generated by
    // parent, while the add itself happens below. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a lookup fails the exception is thrown with the root
    // already attached to parent.
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // Views are checked in field order; the first missing one is named in the exception.
    int id;
    // On a failed lookup the break skips straight to the throw below. Because id was set just
    // before that lookup, getResourceName reports the view that is actually missing. For example,
    // if search_overlay is absent, search_status_text has already been found and the message names
    // search_overlay.
    missingId: {
      id = R.id.search_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.search_overlay;
      AccessibilityOverlay overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.search_accents_switch;
      SwitchMaterial toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = R.id.search_progress;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search_results;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.search_input_field;
      TextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.search_input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout. A different root type
      // throws ClassCastException, but only after all seven lookups succeed.
      return new FormBinding((LinearLayout) rootView, statusText, overlay, toggleSwitch, progressBar, itemList, inputField, inputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
