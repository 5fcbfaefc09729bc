package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * FrameLayout root with one TextInputEditText; getRoot returns the frame, not the input field.
 */
public final class FrameInputBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final TextInputEditText inputEdit;

    public FrameInputBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull TextInputEditText inputEdit) {
        this.rootFrame = rootFrame;
        this.inputEdit = inputEdit;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootFrame;
    }
}
