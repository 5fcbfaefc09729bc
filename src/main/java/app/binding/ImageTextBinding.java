package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * ConstraintLayout root with one image and two MaterialTextViews; getRoot returns the root.
 */
public final class ImageTextBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final MaterialTextView textFirst;

    @NonNull
    public final MaterialTextView textSecond;

    /**
     * The image comes first and the root second here, unlike the field order, and callers must
     * match this.
     */
    public ImageTextBinding(
            @NonNull ImageView imageView,
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialTextView textFirst,
            @NonNull MaterialTextView textSecond) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
