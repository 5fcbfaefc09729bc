/*
 * Declares the book list's row kinds; types caches values() for lookups by ordinal.
 */
package app.list

/**
 * Row kinds of the book list. The adapter uses the ordinal as the RecyclerView view type and maps
 * it back through types, so the order here is the order of types.
 */
enum class ListItemType {
    ALL,
    BOOK,
    SEARCH,
    HEADER,
    CAROUSEL;

    companion object {
        val types = values()
    }
}
