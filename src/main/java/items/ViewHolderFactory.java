package items;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds a VH for the given parent ViewGroup.
 */
public interface ViewHolderFactory<VH extends RecyclerView.ViewHolder> {

    VH createViewHolder(ViewGroup parent);

}
