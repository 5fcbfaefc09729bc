package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telnetro.reader.database.model.ViewAnnotationEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;
import s2.d_2;
import x2.k_2;

import java.util.ArrayList;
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
     * Each element of idList becomes its own placeholder.
     */
    @Query("SELECT * FROM annotations WHERE id IN (:idList)")
    Flowable<List<ViewAnnotationEntity>> observeByIds(ArrayList<Long> idList);

    /**
     * Returns at most one row. The implementation fails the Single when no row exists.
     */
    @Query("SELECT * FROM annotations WHERE id = :id LIMIT 1")
    Single<ViewAnnotationEntity> findById(Long id);

    /**
     * REPLACE overwrites an existing row that has the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    k_2<Long> insert(ViewAnnotationEntity annotation);

    @Query("DELETE FROM annotations WHERE id = :id")
    d_2 deleteById(long id);

    @Query("UPDATE annotations SET page_label = :pageLabel WHERE id = :id")
    d_2 updatePageLabel(String pageLabel, long id);
}
