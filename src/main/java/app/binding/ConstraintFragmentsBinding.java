package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

/**
 * ConstraintLayout root with two FragmentContainerViews; getRoot returns the layout, not either
 * container.
 */
public final class ConstraintFragmentsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final FragmentContainerView fragmentFirst;

    @NonNull
    public final FragmentContainerView fragmentSecond;

    /**
     * The two containers share a type, so only argument position tells them apart.
     */
    public ConstraintFragmentsBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull FragmentContainerView fragmentFirst,
            @NonNull FragmentContainerView fragmentSecond) {
        this.rootLayout = rootLayout;
        this.fragmentFirst = fragmentFirst;
        this.fragmentSecond = fragmentSecond;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
