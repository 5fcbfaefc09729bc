/*
 * Holder for a FrameLayout root and one MaterialButton, both supplied by the caller; it does no
 * lookup, and getRoot returns the frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class FrameButtonBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final MaterialButton actionButton;

    /**
     * Stores both references as given, without checking that actionButton sits inside rootFrame.
     */
    public FrameButtonBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull MaterialButton actionButton) {
        this.rootFrame = rootFrame;
        this.actionButton = actionButton;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootFrame;
    }
}
