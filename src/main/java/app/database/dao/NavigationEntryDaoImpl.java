/*
 * Implements the navigation-entry DAO by hand on top of Room. The constructor builds the insertion
 * adapter and the shared update statement once. findByDefaultLocatorUrl binds its query eagerly
 * and maps cursor rows to entities only when the Single runs. insert and updatePageLabel hand
 * their work to callables that open their own transactions through this object's public fields.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.telnetro.reader.database.ReaderAppDatabase_Impl;
import com.telnetro.reader.database.model.NavigationEntryEntity;

import app.database.converter.Converters;
import com.telnetro.readingsystem.base.Locator;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads run through pooled RoomSQLiteQuery objects wrapped in Rx types. Writes are wrapped in
 * callables that are passed to Completable.fromCallable.
 */
public final class NavigationEntryDaoImpl implements NavigationEntryDao {

    /**
     * Shared with the insertion adapter and the write callables, which run their statements and
     * transactions against it.
     */
    public final ReaderAppDatabase_Impl database;

    /**
     * Created with this DAO as owner, so that its bind can reach the converters field.
     */
    public final NavigationEntryInsertionAdapter insertionAdapter;

    /**
     * Reused by UpdatePageLabelCallable, which acquires and releases it on every call.
     */
    public final UpdatePageLabelStatement updatePageLabelStatement;

    public final Converters converters;

    public NavigationEntryDaoImpl(@NonNull ReaderAppDatabase_Impl database) {
        this.converters = new Converters();
        this.database = database;
        this.insertionAdapter = new NavigationEntryInsertionAdapter(this, database);
        this.updatePageLabelStatement = new UpdatePageLabelStatement(database);
    }


    @Override
    public Single<List<NavigationEntryEntity>> findByDefaultLocatorUrl(String defaultLocatorUrl) {
        // The query is acquired and bound when the Single is built, not when it is subscribed, so
        // every subscription runs the same bound statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM navigation_entries WHERE defaultLocatorUrl = ? ORDER BY timestamp DESC LIMIT 50", 1);
        _statement.bindString(1, defaultLocatorUrl);

        return Single.fromCallable(new Callable<List<NavigationEntryEntity>>() {
            @Override
            @Nullable
            public List<NavigationEntryEntity> call() throws Exception {
                // Runs without a cancellation signal; false asks DBUtil not to copy the cursor.
                Cursor cursor = DBUtil.query(NavigationEntryDaoImpl.this.database, _statement, false, null);
                ArrayList<NavigationEntryEntity> entries;

                try {
                    // Looking indexes up by name makes the loop independent of column order, and a
                    // missing column throws IllegalArgumentException before any row is read.
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int toPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "toPosition");
                    int fromPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromPosition");
                    int defaultLocatorUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "defaultLocatorUrl");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int previewTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previewText");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int pageLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pageLabel");

                    // Presized to the row count; an empty result gives an empty list, never null.
                    entries = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long timestamp = cursor.getLong(timestampIndex);
                        // Nullable text columns are checked with isNull first;
                        // Converters.toLocator then turns the stored text into a Locator.
                        String toPositionValue = cursor.isNull(toPositionIndex) ? null : cursor.getString(toPositionIndex);
                        Locator toPosition = Converters.toLocator(toPositionValue);
                        String fromPositionValue = cursor.isNull(fromPositionIndex) ? null : cursor.getString(fromPositionIndex);
                        Locator fromPosition = Converters.toLocator(fromPositionValue);
                        String locatorUrl = cursor.isNull(defaultLocatorUrlIndex) ? null : cursor.getString(defaultLocatorUrlIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        String previewText = cursor.isNull(previewTextIndex) ? null : cursor.getString(previewTextIndex);
                        double progress = cursor.getDouble(progressIndex);
                        String pageLabel = cursor.isNull(pageLabelIndex) ? null : cursor.getString(pageLabelIndex);
                        entries.add(new NavigationEntryEntity(timestamp, toPosition, fromPosition, locatorUrl, title, previewText, progress, pageLabel));
                    }
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or a converter
                    // throws.
                    cursor.close();
                }

                return entries;
            }

            @Override
            protected void finalize() {
                // The pooled query goes back to Room's pool only when this callable is
                // garbage-collected, so it stays bound for repeated subscriptions.
                _statement.release();
            }
        });

    }

    @Override
    public Completable insert(NavigationEntryEntity entry) {
        // Nothing is written until the Completable is subscribed; the entry is handed to
        // SessionTaskCallable with kind 1.
        Callable insertCallable = new SessionTaskCallable(1, this, entry);
        return Completable.fromCallable(insertCallable);
    }

    @Override
    public Completable updatePageLabel(String pageLabel, long timestamp) {
        // The label and timestamp are captured now; the update, its transaction and the statement
        // release run in the callable on each subscription.
        Callable updateCallable = new UpdatePageLabelCallable(this, pageLabel, timestamp);
        return Completable.fromCallable(updateCallable);
    }

}
