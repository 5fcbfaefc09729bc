/*
 * View binding for a ConstraintLayout that holds two FragmentContainerViews. bind finds them by id
 * and throws NullPointerException naming the first absent one. CoordinatorMainBinding.bind calls
 * it on its bottom_sheet view, so a failure here surfaces from that outer bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telnetro.reader.R;

public final class ConstraintFragmentsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * From R.id.fragmentContainer.
     */
    @NonNull
    public final FragmentContainerView fragmentFirst;

    /**
     * From R.id.slider_container.
     */
    @NonNull
    public final FragmentContainerView fragmentSecond;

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

    @NonNull
    public static ConstraintFragmentsBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.fragmentContainer;
            FragmentContainerView fragmentFirst = ViewBindings.findChildViewById(rootView, id);
            if (fragmentFirst == null) {
                break missingId;
            }

            id = R.id.slider_container;
            FragmentContainerView fragmentSecond = ViewBindings.findChildViewById(rootView, id);
            if (fragmentSecond == null) {
                break missingId;
            }

            // ClassCastException if rootView is not a ConstraintLayout, for example when the
            // bottom_sheet view has another type.
            return new ConstraintFragmentsBinding((ConstraintLayout) rootView, fragmentFirst, fragmentSecond);
        }
        // Resolves the failed id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
