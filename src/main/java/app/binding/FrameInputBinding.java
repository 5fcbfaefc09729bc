/*
 * View binding for the frame_input layout: a FrameLayout root with one required TextInputEditText.
 * inflate builds the layout unattached, optionally adds it to parent, then calls bind. bind finds
 * the field by R.id.search_input and throws NullPointerException with that resource name if it is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.telnetro.reader.R;

public final class FrameInputBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final TextInputEditText inputEdit;

    public FrameInputBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull TextInputEditText inputEdit) {
        this.rootFrame = rootFrame;
        this.inputEdit = inputEdit;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootFrame;
    }

    @NonNull
    public static FrameInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the return value as the inflated root, which bind needs, rather than
        // parent.
        View root = inflater.inflate(R.layout.frame_input, parent, false);
        if (attachToParent) {
            // A null parent here throws NullPointerException when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameInputBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.search_input;
            TextInputEditText inputEdit = ViewBindings.findChildViewById(rootView, id);
            if (inputEdit == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a FrameLayout.
            return new FrameInputBinding((FrameLayout) rootView, inputEdit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
