package app.reader.ui;

/**
 * List entry whose type is always ItemType.SAMPLE_HEADER.
 */
public final class SampleHeaderItem implements TypedItem {
    public final ItemType type;

    public SampleHeaderItem() {
        this.type = ItemType.SAMPLE_HEADER;
    }

    @Override
    public final ItemType getType() {
        return this.type;
    }
}
