package com.telnetro.reader.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import location.Locator

/**
 * The Locator itself is the primary key, stored through a type converter. Two bookmarks whose
 * locators convert to the same value therefore collide.
 */
@Entity(tableName = "bookmarks")
data class BookmarkEntity(
    @PrimaryKey
    @ColumnInfo(name = "locator")
    val locator: Locator,

    @ColumnInfo(name = "source_url")
    val sourceUrl: String,

    @ColumnInfo(name = "publication_progress")
    val publicationProgress: Double,

    @ColumnInfo(name = "page_label")
    val pageLabel: String?,

    @ColumnInfo(name = "preview_text")
    val previewText: String?,

    @ColumnInfo(name = "section_title")
    val sectionTitle: String?,
)
