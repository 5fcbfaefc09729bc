/*
 * Holder for a ConstraintLayout root and one TextView, both passed in by the caller. It performs
 * no lookup, so nothing checks that labelText sits inside rootLayout, and getRoot returns the
 * layout.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintLabelBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView labelText;

    public ConstraintLabelBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull TextView labelText) {
        this.rootLayout = rootLayout;
        this.labelText = labelText;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
