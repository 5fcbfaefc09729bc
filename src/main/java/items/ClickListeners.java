package items;

import kotlin.jvm.functions.Function4;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplies click and long-click callbacks that take the view, item list, item and position.
 */
public interface ClickListeners<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {

    /**
     * Each callback gets the view, list, item and its position, and returns a Boolean.
     */
    Function4<View, ItemList<Item>, Item, Integer, Boolean> getOnClickListener();

    Function4<View, ItemList<Item>, Item, Integer, Boolean> getOnLongClickListener();

}
