package com.telnetro.reader.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import location.Locator

/**
 * The timestamp is the primary key, so two entries recorded with the same timestamp collide.
 */
@Entity(tableName = "navigation_entries")
data class NavigationEntryEntity(
    @PrimaryKey val timestamp: Long,

    val toPosition: Locator,
    val fromPosition: Locator,
    val defaultLocatorUrl: String,
    val title: String,
    val previewText: String,
    val progress: Double,
    val pageLabel: String?,
)
