package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImagePairBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageFirst;

    @NonNull
    public final ImageView imageSecond;

    @NonNull
    public final TextView textFirst;

    @NonNull
    public final TextView textSecond;

    public ImagePairBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView imageFirst,
            @NonNull ImageView imageSecond,
            @NonNull TextView textFirst,
            @NonNull TextView textSecond) {
        this.rootLayout = rootLayout;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
