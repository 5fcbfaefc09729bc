/*
 * View binding for a ConstraintLayout with a MaterialButton, an ImageView and three
 * MaterialTextViews. The two-argument inflate inflates the layout by a literal resource id and
 * finds each child by a literal id. For the first absent child it calls missingId, which throws.
 * The three-argument overload wraps it and attaches the root afterward. There is no bind method,
 * so lookups happen only during inflate.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class DialogItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView subtitleText;

    @NonNull
    public final MaterialTextView detailText;

    public DialogItemBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton actionButton,
            @NonNull ImageView imageView,
            @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView subtitleText,
            @NonNull MaterialTextView detailText) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
    }

    @NonNull
    public static DialogItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // Layout and view ids are written as numeric literals, not R fields, so lookups succeed
        // only while these numbers equal the ids in the app's resource table; an unknown layout id
        // throws Resources.NotFoundException here.
        View root = inflater.inflate(2131558438, parent, false);

        // viewId carries the id of the current lookup, so missingId can report which view was
        // absent.
        int viewId;

        viewId = 2131361944;
        MaterialButton actionButton = ViewBindings.findChildViewById(root, viewId);
        if (actionButton == null) {
            return missingId(root, viewId);
        }

        viewId = 2131361945;
        ImageView imageView = ViewBindings.findChildViewById(root, viewId);
        if (imageView == null) {
            return missingId(root, viewId);
        }

        viewId = 2131361946;
        MaterialTextView titleText = ViewBindings.findChildViewById(root, viewId);
        if (titleText == null) {
            return missingId(root, viewId);
        }

        viewId = 2131362205;
        MaterialTextView subtitleText = ViewBindings.findChildViewById(root, viewId);
        if (subtitleText == null) {
            return missingId(root, viewId);
        }

        viewId = 2131362276;
        MaterialTextView detailText = ViewBindings.findChildViewById(root, viewId);
        if (detailText == null) {
            return missingId(root, viewId);
        }
        // All five lookups succeeded; the cast throws ClassCastException if the layout root is not
        // a ConstraintLayout.
        return new DialogItemBinding(
                (ConstraintLayout) root,
                actionButton,
                imageView,
                titleText,
                subtitleText,
                detailText
        );
    }

    /**
     * As inflate(inflater, parent), then adds the root to parent when attachToParent is true.
     */
    @NonNull
    public static DialogItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Binding finishes before attaching, so a missing view throws while parent is still
        // unchanged.
        DialogItemBinding binding = inflate(inflater, parent);
        if (attachToParent) {
            // NullPointerException if parent is null while attachToParent is true.
            parent.addView(binding.getRoot());
        }
        return binding;
    }

    // Always throws; the return type only lets callers write "return missingId(...)".
    @NonNull
    private static DialogItemBinding missingId(@NonNull View root, int viewId) {
        // Resolves viewId to its resource name for the message; an id the resources do not know
        // throws Resources.NotFoundException instead.
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }

}
