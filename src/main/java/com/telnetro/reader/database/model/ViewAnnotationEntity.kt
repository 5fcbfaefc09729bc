/*
 * Room entity for rows of the "annotations" table, holding where an annotation sits (a Locator
 * plus a fallback URL), its optional display options and notes, and the reading position details
 * (chapter, progress, page label, selected text) captured with it.
 */
package com.telnetro.reader.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions

/**
 * Because id is a non-null Long with autoGenerate, Room treats an id of 0 as unset on insert and
 * assigns a new row id.
 */
@Entity(tableName = "annotations")
data class ViewAnnotationEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "locator") val locator: Locator,
    @ColumnInfo(name = "default_locator_url") val defaultLocatorUrl: String,
    @ColumnInfo(name = "options") val options: ReaderViewAnnotationOptions?,

    @ColumnInfo(name = "notes") val notes: String?,
    @ColumnInfo(name = "chapter") val chapter: String?,
    @ColumnInfo(name = "progress") val progress: Double,
    @ColumnInfo(name = "page_label") val pageLabel: String?,
    @ColumnInfo(name = "selected_text") val selectedText: String,
) {
    /** The row id under the name the insert adapter and the mappers use. */
    val annotationId: Long
        get() = id
}
