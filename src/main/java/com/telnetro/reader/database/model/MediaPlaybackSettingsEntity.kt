/*
 * Stores one row of audio playback settings per publication id: volume and rate as doubles, plus
 * optional language tag, highlight colour and voice name.
 */
package com.telnetro.reader.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "playback_settings")
data class MediaPlaybackSettingsEntity(
    @PrimaryKey @JvmField val publicationId: String,
    @JvmField val volume: Double,
    @JvmField val playbackRate: Double,
    @JvmField val languageTag: String?,
    @JvmField val highlightColorHex: String?,
    @JvmField val voiceName: String?,
)
