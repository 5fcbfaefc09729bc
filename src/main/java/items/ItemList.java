package items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Indexed list of adapter items, passed to click listeners together with the clicked item.
 */
public interface ItemList<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {

    int size();

    Item getItem(int position);

    void removeAt(int position);

}
