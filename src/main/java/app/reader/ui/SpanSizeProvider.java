package app.reader.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {
    public final CatalogueFragment fragment;

    public SpanSizeProvider(CatalogueFragment catalogueFragment) {
        this.fragment = catalogueFragment;
    }

    @Override
    public final int getSpanSize(int position) {
        // View types are used as ItemType ordinals. Ordinals 0, 1, 3 and 4 span 3 columns and all
        // others span 1, so ordinal 2 gives 1.
        return ItemType.values()[this.fragment.adapter.getItemViewType(position)].ordinal() != 0 && ItemType.values()[this.fragment.adapter.getItemViewType(position)].ordinal() != 1 && ItemType.values()[this.fragment.adapter.getItemViewType(position)].ordinal() != 3 && ItemType.values()[this.fragment.adapter.getItemViewType(position)].ordinal() != 4 ? 1 : 3;
    }
}
