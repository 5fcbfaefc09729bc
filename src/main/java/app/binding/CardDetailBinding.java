/*
 * View binding that holds a ConstraintLayout root and four required MaterialTextViews found by id
 * under it. bind looks each one up inside a labeled block. A missing view breaks out of the block
 * with id still holding that view's id, and the code after the block turns it into the exception
 * message.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.telnetro.reader.R;

public final class CardDetailBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bound from R.id.result_chapter_text.
     */
    @NonNull
    public final MaterialTextView titleText;

    /**
     * Bound from R.id.result_page_text.
     */
    @NonNull
    public final MaterialTextView subtitleText;

    /**
     * Bound from R.id.result_number_text.
     */
    @NonNull
    public final MaterialTextView detailText;

    /**
     * Bound from R.id.result_snippet_text.
     */
    @NonNull
    public final MaterialTextView footerText;

    public CardDetailBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView subtitleText,
            @NonNull MaterialTextView detailText,
            @NonNull MaterialTextView footerText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.footerText = footerText;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CardDetailBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.result_chapter_text;
            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.result_page_text;
            MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.result_number_text;
            MaterialTextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.result_snippet_text;
            MaterialTextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed; the cast throws ClassCastException if
            // rootView is not a ConstraintLayout.
            return new CardDetailBinding((ConstraintLayout) rootView, titleText, subtitleText, detailText, footerText);
        }
        // getResourceName turns the numeric id into a full name of the form package:id/entry, so
        // the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
