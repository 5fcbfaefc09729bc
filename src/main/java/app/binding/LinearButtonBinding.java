/*
 * View binding for the linear_button layout: a LinearLayout root with a MaterialButton and a
 * divider view. inflate inflates unattached, adds the root to parent on request, then calls bind.
 * bind finds color_button before color_selection_divider and throws NullPointerException naming
 * the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telnetro.reader.R;

public final class LinearButtonBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * From R.id.color_button.
     */
    @NonNull
    public final MaterialButton actionButton;

    /**
     * From R.id.color_selection_divider; held as a plain View, so any view class with that id is
     * accepted.
     */
    @NonNull
    public final View divider;

    public LinearButtonBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull MaterialButton actionButton,
            @NonNull View divider) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.divider = divider;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LinearButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes this return the new root rather than parent, which bind needs.
        View root = inflater.inflate(R.layout.linear_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearButtonBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.color_button;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.color_selection_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // ClassCastException if the root is not a LinearLayout.
            return new LinearButtonBinding((LinearLayout) rootView, actionButton, divider);
        }
        // Resolves the failed id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
