/*
 * Stores publication display settings keyed by a locator string; DEFAULT is a row under the fixed
 * key default_publication_url holding freshly constructed PublicationSettings.
 */
package com.telnetro.reader.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.telnetro.reader.main.controls.settings.model.PublicationSettings

@Entity(tableName = "settings")
data class DisplaySettingsEntity(
    @PrimaryKey @JvmField val defaultLocator: String,

    val publicationSettings: PublicationSettings,
) {
    companion object {
        val DEFAULT = DisplaySettingsEntity(
            defaultLocator = "default_publication_url",
            publicationSettings = PublicationSettings()
        )
    }
}
