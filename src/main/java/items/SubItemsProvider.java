package items;

import androidx.recyclerview.widget.RecyclerView;

import listeners.ClickListenerSpec;

import java.util.List;

/**
 * Exposes the click-listener specs attached to an item as sub-items.
 */
public interface SubItemsProvider<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {

    List<ClickListenerSpec<Item>> getSubItems();

}
