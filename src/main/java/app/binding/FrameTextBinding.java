/*
 * Holder for a FrameLayout root and one TextView, both passed in by the caller. It performs no
 * lookup, so nothing checks that label is inside rootFrame, and getRoot returns the frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameTextBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final TextView label;

    public FrameTextBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull TextView label) {
        this.rootFrame = rootFrame;
        this.label = label;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootFrame;
    }
}
