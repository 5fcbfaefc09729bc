/*
 * Declares Room access to navigation history entries: replacing inserts, page-label updates keyed
 * by timestamp, and a lookup of recent entries for one locator URL. Every method returns a
 * deferred RxJava type.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telnetro.reader.database.model.NavigationEntryEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public interface NavigationEntryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(NavigationEntryEntity navigationEntryEntity);

    /**
     * The timestamp acts as the row key here; every entry with that exact timestamp gets the
     * label.
     */
    @Query("UPDATE navigation_entries SET pageLabel = :pageLabel WHERE timestamp = :timestamp")
    Completable updatePageLabel(String pageLabel, long timestamp);

    /**
     * Returns at most 50 entries for the URL, newest first.
     */
    @Query("SELECT * FROM navigation_entries WHERE defaultLocatorUrl = :defaultLocatorUrl ORDER BY timestamp DESC LIMIT 50")
    Single<List<NavigationEntryEntity>> findByDefaultLocatorUrl(String defaultLocatorUrl);

}
