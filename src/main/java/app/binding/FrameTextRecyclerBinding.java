/*
 * View binding for the frame_text_recycler layout: a FrameLayout root with a TextView and a
 * RecyclerView. inflate builds it unattached, optionally adds it to parent, then calls bind. bind
 * looks up the text before the list and throws NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telnetro.reader.R;

public final class FrameTextRecyclerBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    /**
     * From R.id.annotation_list_empty_text.
     */
    @NonNull
    public final TextView textView;

    /**
     * From R.id.annotation_list.
     */
    @NonNull
    public final RecyclerView recyclerView;

    public FrameTextRecyclerBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull TextView textView,
            @NonNull RecyclerView recyclerView) {
        this.rootFrame = rootFrame;
        this.textView = textView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootFrame;
    }

    @NonNull
    public static FrameTextRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes the return value the inflated root, which bind casts.
        View root = inflater.inflate(R.layout.frame_text_recycler, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextRecyclerBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.annotation_list_empty_text;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.annotation_list;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // ClassCastException if the root is not a FrameLayout.
            return new FrameTextRecyclerBinding((FrameLayout) rootView, textView, recyclerView);
        }
        // If both views are absent, id still holds annotation_list_empty_text, because the first
        // failed lookup ends the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
