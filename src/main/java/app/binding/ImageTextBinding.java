/*
 * View binding for the image_text layout: a ConstraintLayout root with an ImageView and two
 * MaterialTextViews. inflate creates the layout unattached, optionally adds it to parent, then
 * calls bind. bind finds the views in order and throws NullPointerException naming the first
 * absent id.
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

import com.google.android.material.textview.MaterialTextView;
import com.telnetro.reader.R;

public final class ImageTextBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * From R.id.toc_expand_image.
     */
    @NonNull
    public final ImageView imageView;

    /**
     * From R.id.toc_title_text.
     */
    @NonNull
    public final MaterialTextView textFirst;

    /**
     * From R.id.toc_page_label.
     */
    @NonNull
    public final MaterialTextView textSecond;

    /**
     * Takes imageView before rootLayout, unlike the field order; bind passes arguments in this
     * parameter order, and any new caller must too.
     */
    public ImageTextBinding(
            @NonNull ImageView imageView,
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialTextView textFirst,
            @NonNull MaterialTextView textSecond) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false returns the inflated root, which bind casts to ConstraintLayout.
        View root = inflater.inflate(R.layout.image_text, parent, false);
        if (attachToParent) {
            // NullPointerException if parent is null while attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.toc_expand_image;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.toc_title_text;
            MaterialTextView textFirst = ViewBindings.findChildViewById(rootView, id);
            if (textFirst == null) {
                break missingId;
            }

            id = R.id.toc_page_label;
            MaterialTextView textSecond = ViewBindings.findChildViewById(rootView, id);
            if (textSecond == null) {
                break missingId;
            }

            // rootView is the second argument here to match the constructor; ClassCastException if
            // it is not a ConstraintLayout.
            return new ImageTextBinding(imageView, (ConstraintLayout) rootView, textFirst, textSecond);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
