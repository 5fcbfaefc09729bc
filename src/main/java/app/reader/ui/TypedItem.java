package app.reader.ui;

/**
 * Common contract for list entries that report their ItemType.
 */
public interface TypedItem {
    ItemType getType();
}
