package app.reader.state

// Item type 0 marks a date header.
class DateHeaderItem(val date: String) : ReadingItem {
    /**
     * This is not a data class, so two headers with the same date are not equal.
     */
    override fun getItemType(): Int = 0
}
