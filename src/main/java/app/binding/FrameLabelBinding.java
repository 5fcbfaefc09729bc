/*
 * View binding for the frame_label layout: a FrameLayout root holding one MaterialTextView found
 * by R.id.header_label. inflate inflates without attaching, adds the root to parent on request,
 * and passes it to bind. bind throws NullPointerException naming header_label if the text view is
 * not found.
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

import com.google.android.material.textview.MaterialTextView;
import com.telnetro.reader.R;

public final class FrameLabelBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final MaterialTextView labelText;

    public FrameLabelBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull MaterialTextView labelText) {
        this.rootFrame = rootFrame;
        this.labelText = labelText;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootFrame;
    }

    @NonNull
    public static FrameLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Returns the new root, not parent, because attachToRoot is false; bind depends on that.
        View root = inflater.inflate(R.layout.frame_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A bind failure here happens after the root may already have been added to parent.
        return bind(root);
    }

    @NonNull
    public static FrameLabelBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.header_label;
            MaterialTextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // ClassCastException if the root is not a FrameLayout.
            return new FrameLabelBinding((FrameLayout) rootView, labelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
