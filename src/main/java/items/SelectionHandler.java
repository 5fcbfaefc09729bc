package items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Selection and expand or collapse operations over adapter items.
 */
public interface SelectionHandler<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {

    void collapseAll();

    void collapse();

    void selectAll();

    void deselectAll();

    void expandAll();

    boolean isExpanded();

    boolean isSelected();

    void toggleSelection();

    boolean isSelectable();

}
