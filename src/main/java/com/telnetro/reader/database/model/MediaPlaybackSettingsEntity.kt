package com.telnetro.reader.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by publicationId, so each publication has at most one playback-settings row.
 */
@Entity(tableName = "playback_settings")
data class MediaPlaybackSettingsEntity(
    @PrimaryKey val publicationId: String,
    val volume: Double,
    val playbackRate: Double,
    val languageTag: String?,
    val highlightColorHex: String?,
    val voiceName: String?,
)
