/*
 * Holder for a ConstraintLayout root and nine child views: two MaterialButtons, two ImageViews,
 * four MaterialTextViews and a second ConstraintLayout. It has no inflate or bind, so the caller
 * must find each view and pass them in constructor order; getRoot returns rootLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ConstraintMultiBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton buttonFirst;

    @NonNull
    public final ImageView imageFirst;

    /**
     * A second ConstraintLayout reference besides rootLayout; the constructor does not check how
     * the two relate.
     */
    @NonNull
    public final ConstraintLayout layoutSecond;

    @NonNull
    public final MaterialTextView textFirst;

    @NonNull
    public final MaterialTextView textSecond;

    @NonNull
    public final MaterialTextView textThird;

    @NonNull
    public final ImageView imageSecond;

    @NonNull
    public final MaterialTextView textFourth;

    @NonNull
    public final MaterialButton buttonSecond;

    /**
     * The parameter order mixes types, so swapping two arguments of the same type, such as
     * textFirst and textSecond, compiles but binds the wrong views.
     */
    public ConstraintMultiBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton buttonFirst,
            @NonNull ImageView imageFirst,
            @NonNull ConstraintLayout layoutSecond,
            @NonNull MaterialTextView textFirst,
            @NonNull MaterialTextView textSecond,
            @NonNull MaterialTextView textThird,
            @NonNull ImageView imageSecond,
            @NonNull MaterialTextView textFourth,
            @NonNull MaterialButton buttonSecond) {
        this.rootLayout = rootLayout;
        this.buttonFirst = buttonFirst;
        this.imageFirst = imageFirst;
        this.layoutSecond = layoutSecond;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.imageSecond = imageSecond;
        this.textFourth = textFourth;
        this.buttonSecond = buttonSecond;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
