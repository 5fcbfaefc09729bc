/*
 * Reordering the entries is harmless, because the adapter maps view types back through values().
 */
package app.reader.ui

/**
 * Row kinds of the catalogue grid. The ordinal is the adapter's view type; SpanSizeProvider gives
 * ENTRY one column and every other kind the whole row.
 */
enum class ItemType {
    ADD,
    SAMPLE_HEADER,
    ENTRY,
    LOADING,
    ERROR
}
