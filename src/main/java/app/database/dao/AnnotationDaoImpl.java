/*
 * Builds Room queries and write callables for the annotations table and turns them into RxJava
 * streams. Each read binds its arguments into a RoomSQLiteQuery up front. A Callable then opens a
 * cursor, maps every row to a ViewAnnotationEntity by column name and closes the cursor. Flowable
 * reads hand that Callable to RxRoom so it runs again after the annotations table changes, while
 * Single and Completable methods run it once per subscription. Writes go through small Callable
 * classes in this package that read the public database, adapter and statement fields below, which
 * the constructor sets once.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.telnetro.reader.database.ReaderAppDatabase_Impl;
import com.telnetro.reader.database.model.ViewAnnotationEntity;
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions;

import app.database.converter.Converters;
import app.database.converter.OptionsConverter;
import com.telnetro.readingsystem.base.Locator;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements AnnotationDao over ReaderAppDatabase_Impl. Observed reads are wrapped with RxRoom.
 * One-shot reads and writes are only packaged as callables here and run when those callables are
 * invoked.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
    /**
     * The database that every cursor query, transaction and shared statement in this class and its
     * helper callables runs against; the helpers reach it through this public field.
     */
    public final ReaderAppDatabase_Impl database;
    public final Converters locatorConverter = new Converters();
    /**
     * Used by AnnotationWriteCallable's kind 0 branch to insert an entity and get back its row id;
     * it is given this DAO as well as the database.
     */
    public final AnnotationInsertionAdapter insertAdapter;
    /**
     * Shared DELETE statement that DeleteAnnotationCallable acquires, binds with the id and
     * releases after each run.
     */
    public final DeleteAnnotationStatement deleteStatement;
    /**
     * Shared UPDATE statement that UpdatePageLabelCallable2 acquires; its placeholders take the
     * page label first and the id second.
     */
    public final UpdatePageLabelStatement2 updateStatement;

    /**
     * Creates the adapter and the two statement holders once, so every later write reuses them
     * instead of building new ones.
     */
    public AnnotationDaoImpl(@NonNull ReaderAppDatabase_Impl database) {
        this.database = database;

        this.insertAdapter = new AnnotationInsertionAdapter(this, database);
        this.deleteStatement = new DeleteAnnotationStatement(database);
        this.updateStatement = new UpdatePageLabelStatement2(database);
    }

    @Override
    public Flowable<List<ViewAnnotationEntity>> observeByDefaultLocatorUrl(String defaultLocatorUrl) {
        // Arguments are bound now, when the Flowable is built, not at subscription. When the value
        // has no % or _, SQLite's LIKE acts as an equality test that ignores ASCII letter case; a
        // URL containing those characters is matched as a pattern.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM annotations WHERE default_locator_url LIKE ?", 1);
        // A null URL is bound as SQL NULL, and NULL LIKE anything is never true, so each emission
        // is an empty list.
        if (defaultLocatorUrl == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, defaultLocatorUrl);
        }

        // RxRoom watches these tables and re-runs the callable after a write to any of them.
        String[] tableNames = {"annotations"};

        Callable<List<ViewAnnotationEntity>> callable = new Callable<List<ViewAnnotationEntity>>() {
            @NonNull
            public final List<ViewAnnotationEntity> call() throws Exception {
                // Runs the bound query on each call; the finally block closes the cursor even when
                // mapping throws.
                Cursor queryCursor = DBUtil.query(database, roomQuery, false, null);
                List<ViewAnnotationEntity> result;

                try {
                    // Columns are looked up by name, so the order of the SELECT * columns does not
                    // matter; a missing column throws IllegalArgumentException before any row is
                    // read.
                    int annotationColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "id");
                    int locatorColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "locator");
                    int urlColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "default_locator_url");
                    int optionsColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "options");
                    int notesColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "notes");
                    int chapterColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "chapter");
                    int progressColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "progress");
                    int pageLabelColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "page_label");
                    int selectedTextColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "selected_text");
                    // Sized to the row count so the list does not grow while it is filled.
                    result = new ArrayList<ViewAnnotationEntity>(queryCursor.getCount());

                    while (queryCursor.moveToNext()) {
                        long id = queryCursor.getLong(annotationColumn);
                        // Each text column is checked with isNull first, so a SQL NULL reaches the
                        // entity, or the converter, as Java null.
                        String locatorString = null;
                        if (!queryCursor.isNull(locatorColumn)) {
                            locatorString = queryCursor.getString(locatorColumn);
                        }

                        // The stored locator text, or null, is turned into a Locator by the
                        // Converters type converter.
                        Locator locator = Converters.toLocator(locatorString);

                        String urlString = null;
                        if (!queryCursor.isNull(urlColumn)) {
                            urlString = queryCursor.getString(urlColumn);
                        }

                        String optionsString = null;
                        if (!queryCursor.isNull(optionsColumn)) {
                            optionsString = queryCursor.getString(optionsColumn);
                        }

                        // The stored options text, or null, is turned into
                        // ReaderViewAnnotationOptions by OptionsConverter.
                        ReaderViewAnnotationOptions options = OptionsConverter.toOptions(optionsString);

                        String notesString = null;
                        if (!queryCursor.isNull(notesColumn)) {
                            notesString = queryCursor.getString(notesColumn);
                        }

                        String chapterString = null;
                        if (!queryCursor.isNull(chapterColumn)) {
                            chapterString = queryCursor.getString(chapterColumn);
                        }

                        // progress, like id, is read as a primitive with no null check.
                        double progress = queryCursor.getDouble(progressColumn);

                        String labelString = null;
                        if (!queryCursor.isNull(pageLabelColumn)) {
                            labelString = queryCursor.getString(pageLabelColumn);
                        }

                        String textString = null;
                        if (!queryCursor.isNull(selectedTextColumn)) {
                            textString = queryCursor.getString(selectedTextColumn);
                        }

                        // Arguments follow the entity constructor's order; swapping two String
                        // columns here would still compile but would put the values in the wrong
                        // fields.
                        result.add(new ViewAnnotationEntity(id, locator, urlString, options, notesString, chapterString, progress, labelString, textString));
                    }
                } finally {
                    queryCursor.close();
                }

                return result;
            }

            @Override
            public final void finalize() {
                // The callable runs again on every table change, so the pooled query cannot be
                // released after a single call. It goes back to Room's pool only when this
                // callable is garbage collected.
                roomQuery.release();
            }
        };

        // fromPublisher wraps the Publisher that RxRoom returns as an RxJava 3 Flowable. That
        // Publisher emits a fresh list on subscription and after each invalidation.
        return Flowable.fromPublisher(RxRoom.createFlowable(database, false, tableNames, callable));
    }

    @Override
    public Completable updatePageLabel(String pageLabel, long id) {
        // Nothing is written until the Completable is subscribed; each subscription runs the
        // update again in its own transaction.
        Callable<?> writeCallable = new UpdatePageLabelCallable2(this, pageLabel, id);
        return Completable.fromCallable(writeCallable);
    }

    @Override
    public Single<List<ViewAnnotationEntity>> findByDefaultLocatorUrl(String locatorUrl) {
        // Same query and binding as observeByDefaultLocatorUrl, but the result is read once per
        // subscription and is not refreshed after later changes.
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM annotations WHERE default_locator_url LIKE ?", 1);
        if (locatorUrl == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, locatorUrl);
        }

        // Maps every matching row; an empty table or no match yields an empty list rather than an
        // error.
        Callable<List<ViewAnnotationEntity>> findCallable = new Callable<List<ViewAnnotationEntity>>() {
            @Nullable
            public final List<ViewAnnotationEntity> call() throws Exception {
                Cursor queryCursor = DBUtil.query(database, sqlQuery, false, null);
                List<ViewAnnotationEntity> result;

                try {
                    int annotationColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "id");
                    int locatorColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "locator");
                    int urlColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "default_locator_url");
                    int optionsColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "options");
                    int notesColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "notes");
                    int chapterColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "chapter");
                    int progressColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "progress");
                    int labelColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "page_label");
                    int textColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "selected_text");
                    result = new ArrayList<ViewAnnotationEntity>(queryCursor.getCount());

                    while (queryCursor.moveToNext()) {
                        long id = queryCursor.getLong(annotationColumn);
                        String locatorString = null;
                        if (!queryCursor.isNull(locatorColumn)) {
                            locatorString = queryCursor.getString(locatorColumn);
                        }

                        Locator locator = Converters.toLocator(locatorString);

                        String urlString = null;
                        if (!queryCursor.isNull(urlColumn)) {
                            urlString = queryCursor.getString(urlColumn);
                        }

                        String optionsString = null;
                        if (!queryCursor.isNull(optionsColumn)) {
                            optionsString = queryCursor.getString(optionsColumn);
                        }

                        ReaderViewAnnotationOptions options = OptionsConverter.toOptions(optionsString);

                        String notesString = null;
                        if (!queryCursor.isNull(notesColumn)) {
                            notesString = queryCursor.getString(notesColumn);
                        }

                        String chapterString = null;
                        if (!queryCursor.isNull(chapterColumn)) {
                            chapterString = queryCursor.getString(chapterColumn);
                        }

                        double progress = queryCursor.getDouble(progressColumn);

                        String labelString = null;
                        if (!queryCursor.isNull(labelColumn)) {
                            labelString = queryCursor.getString(labelColumn);
                        }

                        String textString = null;
                        if (!queryCursor.isNull(textColumn)) {
                            textString = queryCursor.getString(textColumn);
                        }

                        result.add(new ViewAnnotationEntity(id, locator, urlString, options, notesString, chapterString, progress, labelString, textString));
                    }
                } finally {
                    queryCursor.close();
                }

                return result;
            }

            @Override
            public final void finalize() {
                // Released only when the callable is garbage collected, so each new subscription
                // can run the bound query again.
                sqlQuery.release();
            }
        };

        return Single.fromCallable(findCallable);
    }

    @Override
    public Single<ViewAnnotationEntity> findById(Long id) {
        // LIMIT 1 caps the cursor at one row.
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM annotations WHERE id = ? LIMIT 1", 1);
        // A null id binds NULL, and id = NULL is never true, so the Single then fails with
        // EmptyResultSetException.
        if (id == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindLong(1, id);
        }

        Callable<ViewAnnotationEntity> getCallable = new Callable<ViewAnnotationEntity>() {
            @Nullable
            public final ViewAnnotationEntity call() throws Exception {
                Cursor queryCursor = DBUtil.query(database, sqlQuery, false, null);
                ViewAnnotationEntity result;

                try {
                    int annotationColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "id");
                    int locatorColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "locator");
                    int urlColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "default_locator_url");
                    int optionsColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "options");
                    int notesColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "notes");
                    int chapterColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "chapter");
                    int progressColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "progress");
                    int labelColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "page_label");
                    int textColumn = CursorUtil.getColumnIndexOrThrow(queryCursor, "selected_text");

                    // Stays null unless moveToFirst finds a row; that null is what triggers the
                    // exception below.
                    result = null;

                    // moveToFirst returns false on an empty cursor, as happens for an id that has
                    // no row.
                    if (queryCursor.moveToFirst()) {
                        long id = queryCursor.getLong(annotationColumn);
                        String locatorString = null;
                        if (!queryCursor.isNull(locatorColumn)) {
                            locatorString = queryCursor.getString(locatorColumn);
                        }

                        Locator locator = Converters.toLocator(locatorString);

                        String urlString = null;
                        if (!queryCursor.isNull(urlColumn)) {
                            urlString = queryCursor.getString(urlColumn);
                        }

                        String optionsString = null;
                        if (!queryCursor.isNull(optionsColumn)) {
                            optionsString = queryCursor.getString(optionsColumn);
                        }

                        ReaderViewAnnotationOptions options = OptionsConverter.toOptions(optionsString);

                        String notesString = null;
                        if (!queryCursor.isNull(notesColumn)) {
                            notesString = queryCursor.getString(notesColumn);
                        }

                        String chapterString = null;
                        if (!queryCursor.isNull(chapterColumn)) {
                            chapterString = queryCursor.getString(chapterColumn);
                        }

                        double progress = queryCursor.getDouble(progressColumn);

                        String labelString = null;
                        if (!queryCursor.isNull(labelColumn)) {
                            labelString = queryCursor.getString(labelColumn);
                        }

                        String textString = null;
                        if (!queryCursor.isNull(textColumn)) {
                            textString = queryCursor.getString(textColumn);
                        }

                        result = new ViewAnnotationEntity(id, locator, urlString, options, notesString, chapterString, progress, labelString, textString);
                    }

                    // The exception is thrown inside the try, so the cursor is still closed before
                    // the error reaches the Single.
                    if (result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + sqlQuery.getSql());
                    }
                } finally {
                    queryCursor.close();
                }

                return result;
            }

            @Override
            public final void finalize() {
                // Returns the pooled query once the callable is no longer reachable.
                sqlQuery.release();
            }
        };

        return Single.fromCallable(getCallable);
    }

    @Override
    public Single<Long> insert(ViewAnnotationEntity annotation) {
        // Kind 0 selects the insert branch of AnnotationWriteCallable, which runs the adapter
        // inside a transaction and returns the new row id.
        Callable<Long> writeCallable = new AnnotationWriteCallable(0, this, annotation);
        return Single.fromCallable(writeCallable);
    }

    @Override
    public Completable deleteById(long id) {
        // When no row has the id, the delete removes nothing and the Completable still completes.
        Callable<?> deleteCallable = new DeleteAnnotationCallable(this, id);
        return Completable.fromCallable(deleteCallable);
    }

    @Override
    public Flowable<List<ViewAnnotationEntity>> observeByIds(List<Long> idList) {
        // The SQL text depends on the list size, so it is built here rather than taken from a
        // fixed string.
        StringBuilder sqlBuilder = StringUtil.newStringBuilder();
        sqlBuilder.append("SELECT * FROM annotations WHERE id IN (");

        // size is read once and sets both the placeholder count and the argument count; changing
        // the list afterwards does not change the query.
        int size = idList.size();
        // For ids [3, 7] this appends ?,? to give WHERE id IN (?,?), and 3 is then bound at index
        // 1 and 7 at index 2. An empty list appends no placeholders.
        StringUtil.appendPlaceholders(sqlBuilder, size);

        sqlBuilder.append(")");

        String sql = sqlBuilder.toString();
        RoomSQLiteQuery queryBase = RoomSQLiteQuery.acquire(sql, size);

        // SQL argument indexes start at 1.
        int argIndex = 1;
        Iterator<Long> idListIterator = idList.iterator();
        while(true) {
            while(idListIterator.hasNext()) {
                Long idStr = idListIterator.next();
                // A null entry binds NULL, which matches no row in an IN list.
                if(idStr == null) {
                    queryBase.bindNull(argIndex);
                } else {
                    queryBase.bindLong(argIndex, idStr);
                }

                ++argIndex;
            }

            // By this point the inner loop has bound every id, and the return below ends the outer
            // loop on its first pass.
            String[] tableNames = {"annotations"};
            // AnnotationIdListCallable holds the bound query and releases it when collected;
            // RxRoom runs it again after annotations changes.
            Callable<List<ViewAnnotationEntity>> callable = new AnnotationIdListCallable(this, queryBase);
            return Flowable.fromPublisher(RxRoom.createFlowable(database, false, tableNames, callable));
        }
    }

    @Override
    public Single<ViewAnnotationEntity> findByLocatorUrl(String locatorUrl) {
        // The locator column is compared by exact equality, unlike the LIKE match on
        // default_locator_url.
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM annotations WHERE locator = ? LIMIT 1", 1);
        if (locatorUrl == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, locatorUrl);
        }

        // The rows are mapped as for observeByIds; LIMIT 1 leaves at most one.
        final AnnotationIdListCallable listCallable = new AnnotationIdListCallable(this, sqlQuery);
        // Wraps the list callable to turn zero rows into an error, because a Single cannot emit
        // null.
        Callable<ViewAnnotationEntity> getCallable = new Callable<ViewAnnotationEntity>() {
            @NonNull
            public final ViewAnnotationEntity call() throws Exception {
                // Each call runs the query again through the shared list callable; the cast is
                // needed because that callable is raw.
                List<?> result = (List<?>) listCallable.call();
                // An empty list fails the Single with EmptyResultSetException. This includes a
                // null URL, because = NULL never matches.
                if (result.isEmpty()) {
                    throw new EmptyResultSetException("Query returned empty result set: " + sqlQuery.getSql());
                }

                return (ViewAnnotationEntity) result.get(0);
            }
        };

        return Single.fromCallable(getCallable);
    }

    @Override
    public Flowable<List<ViewAnnotationEntity>> observeByLocatorUrls(List<String> locatorUrls) {
        // One placeholder per URL, bound in list order, as observeByIds does for ids.
        StringBuilder sqlBuilder = StringUtil.newStringBuilder();
        sqlBuilder.append("SELECT * FROM annotations WHERE locator IN (");
        int size = locatorUrls.size();
        // For two URLs this gives IN (?,?): the first URL is bound at index 1 and the second at
        // index 2.
        StringUtil.appendPlaceholders(sqlBuilder, size);
        sqlBuilder.append(")");

        RoomSQLiteQuery queryBase = RoomSQLiteQuery.acquire(sqlBuilder.toString(), size);
        int argIndex = 1;
        for (String locatorUrl : locatorUrls) {
            // A null URL binds NULL and matches no row.
            if (locatorUrl == null) {
                queryBase.bindNull(argIndex);
            } else {
                queryBase.bindString(argIndex, locatorUrl);
            }

            ++argIndex;
        }

        String[] tableNames = {"annotations"};
        // Uses the same list callable as observeByIds, so the two share row mapping and query
        // release.
        Callable<List<ViewAnnotationEntity>> callable = new AnnotationIdListCallable(this, queryBase);
        return Flowable.fromPublisher(RxRoom.createFlowable(database, false, tableNames, callable));
    }
}
