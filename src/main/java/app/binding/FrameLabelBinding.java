package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * FrameLayout root with one MaterialTextView label; getRoot returns the frame, not the label.
 */
public final class FrameLabelBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final MaterialTextView labelText;

    public FrameLabelBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull MaterialTextView labelText) {
        this.rootFrame = rootFrame;
        this.labelText = labelText;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootFrame;
    }
}
