package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

/**
 * FrameLayout root holding one Chip; getRoot returns the frame, not the chip.
 */
public final class FrameChipBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final Chip chip;

    public FrameChipBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull Chip chip) {
        this.rootFrame = rootFrame;
        this.chip = chip;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootFrame;
    }
}
