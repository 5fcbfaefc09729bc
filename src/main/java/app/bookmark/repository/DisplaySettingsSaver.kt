/*
 * Saves the given settings as a new display-settings row under the fetched entity's default
 * locator, then runs SaveSettingsTask with the owner and settings once the insert completes.
 */
package app.bookmark.repository

import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function

internal class DisplaySettingsSaver(
  val owner: SettingsRepositoryImpl,
  val settings: PublicationSettings
) : Function<DisplaySettingsEntity, Completable> {
  override fun apply(entity: DisplaySettingsEntity): Completable {
    return owner.settingsDao.insertDisplaySettings(
      DisplaySettingsEntity(entity.defaultLocator, settings)
    )
      .doOnComplete(SaveSettingsTask(owner, settings))
  }
}
