/*
 * Records one navigation jump per row, from one Locator to another, keyed by its timestamp, so two
 * entries with equal timestamps collide on the primary key.
 */
package com.telnetro.reader.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.telnetro.readingsystem.base.Locator

@Entity(tableName = "navigation_entries")
data class NavigationEntryEntity(
    @PrimaryKey @JvmField val timestamp: Long,

    @JvmField val toPosition: Locator,
    @JvmField val fromPosition: Locator,
    @JvmField val defaultLocatorUrl: String,
    @JvmField val title: String,
    @JvmField val previewText: String,
    @JvmField val progress: Double,
    @JvmField val pageLabel: String?,
)
