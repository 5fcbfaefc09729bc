/*
 * Holder pairing a ConstraintLayout root with one FloatingActionButton, both supplied by the
 * caller. There is no lookup, so the caller decides that fab belongs to rootLayout, and getRoot
 * returns the layout.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ConstraintFabBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final FloatingActionButton fab;

    public ConstraintFabBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull FloatingActionButton fab) {
        this.rootLayout = rootLayout;
        this.fab = fab;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
