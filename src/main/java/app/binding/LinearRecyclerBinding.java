/*
 * Holder for a LinearLayout root and two RecyclerViews, all passed in by the caller. With no bind
 * or inflate, the constructor is the only way to build one, and because both lists share a type
 * their argument order must be kept. getRoot returns the layout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class LinearRecyclerBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RecyclerView firstList;

    @NonNull
    public final RecyclerView secondList;

    public LinearRecyclerBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull RecyclerView firstList,
            @NonNull RecyclerView secondList) {
        this.rootLayout = rootLayout;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
