/*
 * Declares the bookmark table operations as Room queries that return RxJava types, so each one
 * runs only when its Completable, Single or Flowable is subscribed. BookmarkDaoImpl implements
 * them, and the default methods at the end forward to the annotated ones under shorter names.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telnetro.readingsystem.base.Locator;
import com.telnetro.reader.database.model.BookmarkEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public interface BookmarkDao {
    /**
     * REPLACE makes an insert whose key clashes with an existing row overwrite that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertBookmark(BookmarkEntity bookmark);

    @Query("DELETE FROM bookmarks WHERE locator = :locator")
    Completable deleteBookmark(Locator locator);

    @Query("SELECT * FROM bookmarks WHERE source_url = :sourceUrl")
    Single<List<BookmarkEntity>> getBookmarksBySource(String sourceUrl);

    /**
     * Unlike the Single above, this stream emits again whenever the bookmarks table changes.
     */
    @Query("SELECT * FROM bookmarks WHERE source_url = :sourceUrl")
    Flowable<List<BookmarkEntity>> observeBookmarksBySource(String sourceUrl);

    @Query("UPDATE bookmarks SET page_label = :pageLabel WHERE locator = :locator")
    Completable updatePageLabel(Locator locator, String pageLabel);

    /**
     * Each list element gets its own bound placeholder, so three locators give IN (?,?,?).
     */
    @Query("SELECT * FROM bookmarks WHERE locator IN (:locatorList)")
    Single<List<BookmarkEntity>> getBookmarksByLocators(List<Locator> locatorList);

    // The repositories call the operations above by these names.

    default Completable insert(BookmarkEntity bookmark) {
        return insertBookmark(bookmark);
    }

    default Completable delete(Locator locator) {
        return deleteBookmark(locator);
    }

    default Completable update(Locator locator, String pageLabel) {
        return updatePageLabel(locator, pageLabel);
    }

    default Single<List<BookmarkEntity>> getBookmarksByPublication(String sourceUrl) {
        return getBookmarksBySource(sourceUrl);
    }
}
