/*
 * Holder for a FrameLayout root, a TextView and a RecyclerView, all supplied by the caller. With
 * no inflate or bind, the constructor is the only way to build one, and getRoot returns the frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FrameTextRecyclerListBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final TextView textView;

    @NonNull
    public final RecyclerView recyclerView;

    public FrameTextRecyclerListBinding(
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
}
