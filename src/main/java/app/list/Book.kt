/*
 * Holds one book row of the list: display text, reading state, file and cover locations, and its
 * position in the full and filtered lists, always reporting the BOOK view type.
 */
package app.list

data class BookItem(
    val id: String,
    val title: String,
    val authorName: String,
    val progress: Double,
    val currentPageLabel: String?,
    val coverImagePath: String?,
    val favorite: Boolean,
    val completed: Boolean,
    val remoteUrl: String?,
    @JvmField val filePath: String?,
    val catalogueEntryIdMd5: String?,
    val blurredCoverImagePath: String?,
    val fileSize: Long,
    val chapter: String?,
    val positionInBookList: Int,
    val isInFilteredList: Boolean,
) : ListItem {

    /**
     * A constant, so every BookItem reports BOOK whatever its fields hold.
     */
    override val viewType: ListItemType
        get() = ListItemType.BOOK

    /** The id under the name the list's diff callback uses. */
    val bookId: String
        get() = id
}
