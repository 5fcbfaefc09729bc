/*
 * Binds the message_item layout. inflate builds the view tree, and bind finds the lookup text view
 * in it or throws a NullPointerException naming the missing id.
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

import com.google.android.material.textview.MaterialTextView;
import com.telnetro.reader.R;

/**
 * FrameLayout root with the one message line of the bookshelf list; lookup holds its text.
 */
public final class MessageItemBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final MaterialTextView lookup;

    public MessageItemBinding(@NonNull FrameLayout rootFrame, @NonNull MaterialTextView lookup) {
        this.rootFrame = rootFrame;
        this.lookup = lookup;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootFrame;
    }

    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is never attached during inflation. When attachToParent is true it is added
        // afterwards, so parent must not be null in that case.
        View root = inflater.inflate(R.layout.message_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageItemBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        // Breaking out of this labelled block skips the return and falls through to the exception
        // after it.
        missingId: {
            id = R.id.lookup;
            MaterialTextView lookup = ViewBindings.findChildViewById(rootView, id);
            if (lookup == null) {
                break missingId;
            }

            // The root view must itself be a FrameLayout; any other view type throws
            // ClassCastException here.
            return new MessageItemBinding((FrameLayout) rootView, lookup);
        }
        // Resolves the numeric id to its resource name, which the exception message uses.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
