/*
 * Holder for a ConstraintLayout root and four MaterialTextViews that the caller supplies. It has
 * no inflate or bind, so nothing checks that the views belong to the root, and getRoot simply
 * returns the layout.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class CardTextBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialTextView primaryText;

    @NonNull
    public final MaterialTextView secondaryText;

    @NonNull
    public final MaterialTextView tertiaryText;

    @NonNull
    public final MaterialTextView quaternaryText;

    public CardTextBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialTextView primaryText,
            @NonNull MaterialTextView secondaryText,
            @NonNull MaterialTextView tertiaryText,
            @NonNull MaterialTextView quaternaryText) {
        this.rootLayout = rootLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.quaternaryText = quaternaryText;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
