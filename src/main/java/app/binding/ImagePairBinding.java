/*
 * View binding for the image_pair layout: a ConstraintLayout root with two ImageViews and two
 * TextViews. inflate creates the layout unattached, adds it to parent when asked, and passes the
 * root to bind. bind finds the four views in field order and throws NullPointerException naming
 * the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telnetro.reader.R;

public final class ImagePairBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * From R.id.book_remote_image.
     */
    @NonNull
    public final ImageView imageFirst;

    /**
     * From R.id.book_cover_image.
     */
    @NonNull
    public final ImageView imageSecond;

    /**
     * From R.id.book_author_text.
     */
    @NonNull
    public final TextView textFirst;

    /**
     * From R.id.book_title_text.
     */
    @NonNull
    public final TextView textSecond;

    /**
     * Both pairs share a type, so swapping imageFirst with imageSecond, or textFirst with
     * textSecond, compiles but binds the wrong views.
     */
    public ImagePairBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView imageFirst,
            @NonNull ImageView imageSecond,
            @NonNull TextView textFirst,
            @NonNull TextView textSecond) {
        this.rootLayout = rootLayout;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ImagePairBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the call returns the inflated root rather than parent, as bind
        // requires.
        View root = inflater.inflate(R.layout.image_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImagePairBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.book_remote_image;
            ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
            if (imageFirst == null) {
                break missingId;
            }

            id = R.id.book_cover_image;
            ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
            if (imageSecond == null) {
                break missingId;
            }

            id = R.id.book_author_text;
            TextView textFirst = ViewBindings.findChildViewById(rootView, id);
            if (textFirst == null) {
                break missingId;
            }

            id = R.id.book_title_text;
            TextView textSecond = ViewBindings.findChildViewById(rootView, id);
            if (textSecond == null) {
                break missingId;
            }

            // Reached only when all four views are found; ClassCastException if the root is not a
            // ConstraintLayout.
            return new ImagePairBinding((ConstraintLayout) rootView, imageFirst, imageSecond, textFirst, textSecond);
        }
        // Turns the failed id into its resource name, for example book_author_text when only that
        // view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
