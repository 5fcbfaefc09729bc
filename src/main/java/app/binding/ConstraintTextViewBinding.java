package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * ConstraintLayout root with a divider view and a MaterialTextView; getRoot returns the root.
 */
public final class ConstraintTextViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final View dividerView;

    @NonNull
    public final MaterialTextView textView;

    /**
     * dividerView is typed as a plain View, so any view type fits it.
     */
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
}
