/*
 * View binding for a ConstraintLayout root that holds a plain View and a MaterialTextView. bind
 * checks divider_view before text_view, so if both are absent the exception names divider_view. On
 * success the root is cast and both views are stored.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.telnetro.reader.R;

public final class ConstraintTextViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * From R.id.divider_view; typed as a plain View, so any view class with that id satisfies the
     * lookup.
     */
    @NonNull
    public final View dividerView;

    /**
     * From R.id.text_view.
     */
    @NonNull
    public final MaterialTextView textView;

    public ConstraintTextViewBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull View dividerView,
            @NonNull MaterialTextView textView) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.textView = textView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ConstraintTextViewBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.text_view;
            MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // ClassCastException if rootView is not a ConstraintLayout.
            return new ConstraintTextViewBinding((ConstraintLayout) rootView, dividerView, textView);
        }
        // Turns the failed id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
