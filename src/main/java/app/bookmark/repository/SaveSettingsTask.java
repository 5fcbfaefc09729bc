/*
 * An Rx Action that writes the theme part of publication settings to SharedPreferences: the
 * theme's enum ordinal and the auto-dark flag.
 */
package app.bookmark.repository;

import android.content.SharedPreferences;
import com.telnetro.reader.main.controls.settings.model.PublicationSettings;
import io.reactivex.rxjava3.functions.Action;

public final class SaveSettingsTask implements Action {
  public final SettingsRepositoryImpl storage;
  
  public final PublicationSettings settings;
  
  public SaveSettingsTask(SettingsRepositoryImpl storage, PublicationSettings settings) {
    this.storage = storage;
    this.settings = settings;
  }
  
  @Override
  public final void run() {
    SharedPreferences.Editor editor = storage.preferences.edit();
    PublicationSettings settings = this.settings;
    // The stored int is the enum's declaration position, so reordering or inserting theme
    // constants changes which theme an already saved value means.
    editor.putInt("theme_key", settings.getThemeSettings().getTheme().ordinal());
    editor.putBoolean("auto_dark_theme_key", settings.getThemeSettings().getAutoThemeEnabled());
    // apply returns at once and writes to disk in the background, so run finishes before the
    // values are persisted.
    editor.apply();
  }
}
