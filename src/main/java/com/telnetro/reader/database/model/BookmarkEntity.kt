/*
 * Stores one bookmark per row in the bookmarks table with explicit snake_case column names. The
 * Locator itself is the primary key, so two bookmarks at the same locator collide, and it needs a
 * registered converter.
 */
package com.telnetro.reader.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.telnetro.readingsystem.base.Locator

@Entity(tableName = "bookmarks")
data class BookmarkEntity(
    @PrimaryKey
    @ColumnInfo(name = "locator")
    @JvmField val locator: Locator,

    @ColumnInfo(name = "source_url")
    @JvmField val sourceUrl: String,

    @ColumnInfo(name = "publication_progress")
    @JvmField val publicationProgress: Double,

    @ColumnInfo(name = "page_label")
    @JvmField val pageLabel: String?,

    @ColumnInfo(name = "preview_text")
    @JvmField val previewText: String?,

    @ColumnInfo(name = "section_title")
    @JvmField val sectionTitle: String?,
)
