package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Holds a LinearLayout root with a button and a plain divider view; getRoot returns the root.
 */
public final class LinearButtonBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final View divider;

    /**
     * Arguments are stored as given and not validated here.
     */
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
}
