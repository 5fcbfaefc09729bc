package app.bookmark.repository;

import com.telnetro.reader.main.controls.settings.model.MediaPlaybackSettings;
import com.telnetro.reader.main.controls.settings.model.PublicationSettings;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

/**
 * Media settings are looked up per book id; display settings are shared by all books.
 */
public interface SettingsStore {
  public abstract Flowable<MediaPlaybackSettings> getMediaSettings(String bookId);
  
  public abstract Completable createSettingsSession(PublicationSettings settings);
  
  public abstract Flowable<PublicationSettings> observeSettings(String bookId);
  
  public abstract Completable saveMediaSettings(String bookId, MediaPlaybackSettings settings);
}
