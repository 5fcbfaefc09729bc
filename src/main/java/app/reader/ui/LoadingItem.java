package app.reader.ui;

/**
 * List entry whose type is always ItemType.LOADING.
 */
public final class LoadingItem implements TypedItem {
    public final ItemType type;

    public LoadingItem() {
        this.type = ItemType.LOADING;
    }

    @Override
    public final ItemType getType() {
        return this.type;
    }
}
