/*
 * Binds a ConstraintLayout root to a TextView, a MaterialButton and an ImageView found by id
 * beneath it. bind tries the lookups in order and stops at the first absent view. That view's id
 * stays in the local id and becomes the exception message. On success the root is cast and all
 * three views are stored.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telnetro.reader.R;

public final class ConstraintButtonImageBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * From R.id.text_view.
     */
    @NonNull
    public final TextView textView;

    /**
     * From R.id.action_button.
     */
    @NonNull
    public final MaterialButton actionButton;

    /**
     * From R.id.image_view.
     */
    @NonNull
    public final ImageView imageView;

    public ConstraintButtonImageBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull TextView textView,
            @NonNull MaterialButton actionButton,
            @NonNull ImageView imageView) {
        this.rootLayout = rootLayout;
        this.textView = textView;
        this.actionButton = actionButton;
        this.imageView = imageView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ConstraintButtonImageBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.action_button;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // ClassCastException here if rootView is not a ConstraintLayout.
            return new ConstraintButtonImageBinding((ConstraintLayout) rootView, textView, actionButton, imageView);
        }
        // Resolves the failed id to its resource name for the message; an id unknown to the
        // resources throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
