/*
 * Stores one book per row in the books table, keyed by its string id; the image paths, file path,
 * remote URL and catalogue hash may be null.
 */
package com.telnetro.reader.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "books")
data class BookEntity(
    @PrimaryKey val id: String,
    val title: String,
    val authorName: String,
    val completed: Boolean,
    val starred: Boolean,
    val coverFileImagePath: String?,
    val blurredCoverFileImagePath: String?,
    val filePath: String?,
    val remoteUrl: String?,
    val catalogueEntryIdMd5: String?,
    val fileSize: Long,
)
