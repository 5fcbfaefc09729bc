package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telnetro.reader.database.model.ViewAnnotationEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public interface AnnotationDao {
    /**
     * With LIKE, % and _ in the argument act as wildcards, and SQLite compares ASCII letters
     * case-insensitively. The result can therefore cover more than one URL.
     */
    @Query("SELECT * FROM annotations WHERE default_locator_url LIKE :defaultLocatorUrl")
    Single<List<ViewAnnotationEntity>> findByDefaultLocatorUrl(String defaultLocatorUrl);

    @Query("SELECT * FROM annotations WHERE default_locator_url LIKE :defaultLocatorUrl")
    Flowable<List<ViewAnnotationEntity>> observeByDefaultLocatorUrl(String defaultLocatorUrl);

    /**
     * The list of a publication's annotations, as observeByDefaultLocatorUrl reads it after each
     * change.
     */
    default Flowable<List<ViewAnnotationEntity>> getAnnotations(String defaultLocatorUrl) {
        return observeByDefaultLocatorUrl(defaultLocatorUrl);
    }

    /**
     * Each element of idList becomes its own placeholder.
     */
    @Query("SELECT * FROM annotations WHERE id IN (:idList)")
    Flowable<List<ViewAnnotationEntity>> observeByIds(List<Long> idList);

    /**
     * Returns at most one row. The implementation fails the Single when no row exists.
     */
    @Query("SELECT * FROM annotations WHERE id = :id LIMIT 1")
    Single<ViewAnnotationEntity> findById(Long id);

    /**
     * REPLACE overwrites an existing row that has the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Single<Long> insert(ViewAnnotationEntity annotation);

    @Query("DELETE FROM annotations WHERE id = :id")
    Completable deleteById(long id);

    @Query("UPDATE annotations SET page_label = :pageLabel WHERE id = :id")
    Completable updatePageLabel(String pageLabel, long id);

    /**
     * The locator column holds the locator's URL, so this finds the annotation made at that
     * locator. The Single fails with EmptyResultSetException when there is none.
     */
    @Query("SELECT * FROM annotations WHERE locator = :locatorUrl LIMIT 1")
    Single<ViewAnnotationEntity> findByLocatorUrl(String locatorUrl);

    /**
     * Emits the annotations at any of the locator URLs again whenever annotations changes.
     */
    @Query("SELECT * FROM annotations WHERE locator IN (:locatorUrls)")
    Flowable<List<ViewAnnotationEntity>> observeByLocatorUrls(List<String> locatorUrls);
}
