package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * ConstraintLayout root with a text, a button and an image; getRoot returns the root layout.
 */
public final class ConstraintButtonImageBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView textView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final ImageView imageView;

    /**
     * MaterialButton is a TextView subclass, so a button could also be passed as textView without
     * a compile error.
     */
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
}
