/*
 * Each row reports an integer kind, which tells a date header from an entry.
 */
package app.reader.state

// A row of the navigation history list: a date header or an entry.
interface ReadingItem {
    fun getItemType(): Int
}
