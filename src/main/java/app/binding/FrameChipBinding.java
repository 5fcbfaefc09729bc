/*
 * View binding for the frame_chip layout: a FrameLayout root with one required Chip. inflate
 * creates the layout unattached, adds it to parent when asked, then passes the root to bind. bind
 * finds the chip by R.id.section_chip or throws NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.telnetro.reader.R;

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

    @NonNull
    public static FrameChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false returns the inflated root itself rather than parent, which bind casts
        // to FrameLayout.
        View root = inflater.inflate(R.layout.frame_chip, parent, false);
        if (attachToParent) {
            // Attached before bind runs, so a missing chip throws after the view is already in
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameChipBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.section_chip;
            Chip chip = ViewBindings.findChildViewById(rootView, id);
            if (chip == null) {
                break missingId;
            }

            // ClassCastException if the root is not a FrameLayout.
            return new FrameChipBinding((FrameLayout) rootView, chip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
