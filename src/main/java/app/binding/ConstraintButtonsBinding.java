package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Five MaterialButtons under a ConstraintLayout root; getRoot returns the root layout.
 */
public final class ConstraintButtonsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton buttonFirst;

    @NonNull
    public final MaterialButton buttonSecond;

    @NonNull
    public final MaterialButton buttonThird;

    @NonNull
    public final MaterialButton buttonFourth;

    @NonNull
    public final MaterialButton buttonFifth;

    /**
     * All five buttons share one type, so argument order alone maps each one to its field; a
     * mix-up compiles silently.
     */
    public ConstraintButtonsBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton buttonFirst,
            @NonNull MaterialButton buttonSecond,
            @NonNull MaterialButton buttonThird,
            @NonNull MaterialButton buttonFourth,
            @NonNull MaterialButton buttonFifth) {
        this.rootLayout = rootLayout;
        this.buttonFirst = buttonFirst;
        this.buttonSecond = buttonSecond;
        this.buttonThird = buttonThird;
        this.buttonFourth = buttonFourth;
        this.buttonFifth = buttonFifth;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
