/*
 * Writes one NavigationEntryEntity as an insert-or-replace into navigation_entries. Room calls
 * createQuery for the SQL and bind to fill the eight placeholders in column order. The two Locator
 * fields are turned into text through Converters, and the other nullable text fields are bound as
 * NULL when absent.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnetro.reader.database.ReaderAppDatabase_Impl;
import com.telnetro.reader.database.model.NavigationEntryEntity;

import app.database.converter.Converters;

public final class NavigationEntryInsertionAdapter extends EntityInsertionAdapter {


    /**
     * The DAO that created this adapter; bind reads its converters field.
     */
    public final NavigationEntryDaoImpl owner;
    public NavigationEntryInsertionAdapter(NavigationEntryDaoImpl owner, ReaderAppDatabase_Impl db) {
        super(db);
        this.owner = owner;
    }

    @Override
    @NonNull
    public String createQuery() {
        // OR REPLACE makes a row with an existing key overwrite the old row instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `navigation_entries` (`timestamp`,`toPosition`,`fromPosition`,`defaultLocatorUrl`,`title`,`previewText`,`progress`,`pageLabel`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(@NonNull SupportSQLiteStatement supportSQLiteStatement, @NonNull Object entity) {
        NavigationEntryEntity obj = (NavigationEntryEntity) entity;
        // Placeholder indexes are 1-based and follow the column list in createQuery, so reordering
        // either side means changing both.
        supportSQLiteStatement.bindLong(1, obj.timestamp);
        Converters converters = owner.converters;
        // The Locator is turned into text first, because the column stores a string.
        String position = Converters.fromLocator(obj.toPosition);
        supportSQLiteStatement.bindString(2, position);
        position = Converters.fromLocator(obj.fromPosition);
        supportSQLiteStatement.bindString(3, position);
        if (obj.defaultLocatorUrl == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, obj.defaultLocatorUrl);
        }

        if (obj.title == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, obj.title);
        }

        if (obj.previewText == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, obj.previewText);
        }

        // progress is a primitive double, so it has no null branch.
        supportSQLiteStatement.bindDouble(7, obj.progress);
        if (obj.pageLabel == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, obj.pageLabel);
        }

    }

}
