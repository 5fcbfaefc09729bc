package app.bookmark.repository;

import com.telnetro.reader.main.controls.settings.model.MediaPlaybackSettings;
import com.telnetro.reader.main.controls.settings.model.PublicationSettings;

/**
 * Theme and media settings are looked up per book id; font settings take no id.
 */
public interface SettingsStore {
  public abstract t2.t_2 getThemeSettings(String bookId);
  
  public abstract x2.j createSettingsSession(PublicationSettings settings);
  
  public abstract t2.f_2 getFontSettings();
  
  public abstract i2.b_2 getMediaSettings(String bookId, MediaPlaybackSettings settings);
}
