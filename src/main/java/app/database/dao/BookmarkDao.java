package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import reader.Locator;
import app.rx.WriteOperation;
import com.telnetro.reader.database.model.BookmarkEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface BookmarkDao {
    /**
     * Replacing on conflict means inserting a bookmark whose key already exists overwrites the
     * stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    WriteOperation insertBookmark(BookmarkEntity bookmark);

    @Query("DELETE FROM bookmarks WHERE locator = :locator")
    WriteOperation deleteBookmark(Locator locator);

    @Query("SELECT * FROM bookmarks WHERE source_url = :sourceUrl")
    Single<List<BookmarkEntity>> getBookmarksBySource(String sourceUrl);

    @Query("SELECT * FROM bookmarks WHERE source_url = :sourceUrl")
    Flowable<List<BookmarkEntity>> observeBookmarksBySource(String sourceUrl);

    @Query("UPDATE bookmarks SET page_label = :pageLabel WHERE locator = :locator")
    WriteOperation updatePageLabel(Locator locator, String pageLabel);

    /**
     * Each list element becomes one bound placeholder in the IN clause, so the SQL text depends on
     * the list size.
     */
    @Query("SELECT * FROM bookmarks WHERE locator IN (:locatorList)")
    Single getBookmarksByLocators(ArrayList locatorList);
}
