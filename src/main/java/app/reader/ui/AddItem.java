package app.reader.ui;

/**
 * List entry whose type is always ItemType.ADD, fixed at construction.
 */
public final class AddItem implements TypedItem {
    public final ItemType type;

    public AddItem() {
        this.type = ItemType.ADD;
    }

    @Override
    public final ItemType getType() {
        return this.type;
    }
}
