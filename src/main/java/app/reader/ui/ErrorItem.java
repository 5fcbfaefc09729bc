package app.reader.ui;

/**
 * List entry whose type is always ItemType.ERROR.
 */
public final class ErrorItem implements TypedItem {
    public final ItemType type;

    public ErrorItem() {
        this.type = ItemType.ERROR;
    }

    @Override
    public final ItemType getType() {
        return this.type;
    }
}
