package app.bookmark.repository

import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.telnetro.reader.main.controls.settings.model.PublicationSettings

/**
 * Keeps only the entity's default locator and stores the given settings with it, then runs
 * SaveSettingsTask.
 */
internal class DisplaySettingsSaver(
  val owner: SettingsRepositoryImpl,
  val settings: PublicationSettings
) : (DisplaySettingsEntity) -> Any {
  override fun invoke(entity: DisplaySettingsEntity): Any {
    return owner.settingsDao.insertDisplaySettings(
      DisplaySettingsEntity(entity.defaultLocator, settings)
    )
      .b(SaveSettingsTask(owner, settings))
  }
}
