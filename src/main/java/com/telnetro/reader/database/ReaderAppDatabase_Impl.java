/*
 * Room opens the database through createOpenHelper. The delegate creates the tables on a new file,
 * drops them on a destructive fallback and checks every table against its expected columns. On
 * open it records the connection and then starts invalidation tracking, so observers hear of
 * writes. DAO accessors build each implementation once under this object's lock, and every caller
 * shares it. clearAllTables empties all tables in one transaction and then compacts the file. The
 * seven table names must agree across the create, drop, validate, tracker and clear code.
 */
package com.telnetro.reader.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.AnnotationDao;
import app.database.dao.AnnotationDaoImpl;
import app.database.dao.BookDaoImpl;
import app.database.dao.BookmarkDao;
import app.database.dao.BookmarkDaoImpl;
import app.database.dao.NavigationEntryDao;
import app.database.dao.NavigationEntryDaoImpl;
import app.database.dao.ReadingDao;
import app.database.dao.SettingsDao;
import app.database.dao.SettingsDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements ReaderAppDatabase at schema version 11: creates and validates the seven tables,
 * tracks them for invalidation and hands out one DAO instance of each kind.
 */
public final class ReaderAppDatabase_Impl extends ReaderAppDatabase {
    /**
     * Cached DAOs stay null until first requested. volatile lets the accessors' unlocked read see
     * an instance that another thread built fully under the lock.
     */
    private volatile AnnotationDao annotationDao;

    private volatile BookmarkDao bookmarkDao;

    private volatile NavigationEntryDao navigationEntryDao;

    private volatile ReadingDao readingDao;

    private volatile SettingsDao settingsDao;

    /**
     * Room calls this once while initialising the database. RoomOpenHelper compares the stored
     * version with 11 and chooses to create, migrate or just open, while the factory given to the
     * builder supplies the SQLite helper beneath.
     */
    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The identity hash is written to room_master_table; an existing file at version 11 with
        // another hash is refused when it is opened.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
            // Runs only for a file with no schema yet, inside the creation transaction. IF NOT
            // EXISTS stops a statement from failing on a table that is already there.
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // locator is the primary key, so the table holds at most one bookmark per locator
                // string.
                db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`locator` TEXT NOT NULL, `source_url` TEXT NOT NULL, `publication_progress` REAL NOT NULL, `page_label` TEXT, `preview_text` TEXT, `section_title` TEXT, PRIMARY KEY(`locator`))");
                // With AUTOINCREMENT, SQLite hands out ids larger than any used before, so the id
                // of a deleted annotation is never reused.
                db.execSQL("CREATE TABLE IF NOT EXISTS `annotations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locator` TEXT NOT NULL, `default_locator_url` TEXT NOT NULL, `options` TEXT, `notes` TEXT, `chapter` TEXT, `progress` REAL NOT NULL, `page_label` TEXT, `selected_text` TEXT NOT NULL)");
                // There is one settings row per defaultLocator value, and all of its settings sit
                // in the single TEXT column publicationSettings.
                db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`defaultLocator` TEXT NOT NULL, `publicationSettings` TEXT NOT NULL, PRIMARY KEY(`defaultLocator`))");
                // timestamp is the key, so two navigation entries with the same timestamp cannot
                // both be stored.
                db.execSQL("CREATE TABLE IF NOT EXISTS `navigation_entries` (`timestamp` INTEGER NOT NULL, `toPosition` TEXT NOT NULL, `fromPosition` TEXT NOT NULL, `defaultLocatorUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `previewText` TEXT NOT NULL, `progress` REAL NOT NULL, `pageLabel` TEXT, PRIMARY KEY(`timestamp`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `books` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `authorName` TEXT NOT NULL, `completed` INTEGER NOT NULL, `starred` INTEGER NOT NULL, `coverFileImagePath` TEXT, `blurredCoverFileImagePath` TEXT, `filePath` TEXT, `remoteUrl` TEXT, `catalogueEntryIdMd5` TEXT, `fileSize` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // bookId is TEXT like books.id, but no foreign key links the two, so the schema
                // removes no sessions when a book is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `reading_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `progress` REAL NOT NULL, `currentPageLabel` TEXT, `readingPosition` TEXT, `chapter` TEXT)");
                // There is one row per publicationId, and languageTag, highlightColorHex and
                // voiceName may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `playback_settings` (`publicationId` TEXT NOT NULL, `volume` REAL NOT NULL, `playbackRate` REAL NOT NULL, `languageTag` TEXT, `highlightColorHex` TEXT, `voiceName` TEXT, PRIMARY KEY(`publicationId`))");
                // This table holds the identity hash that RoomOpenHelper compares on every open.
                // The fixed id with INSERT OR REPLACE keeps it to a single row.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            // RoomOpenHelper calls this when no migration path exists and the builder allows
            // destructive fallback. It then calls createAllTables, so every stored row is lost.
            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
                db.execSQL("DROP TABLE IF EXISTS `annotations`");
                db.execSQL("DROP TABLE IF EXISTS `settings`");
                db.execSQL("DROP TABLE IF EXISTS `navigation_entries`");
                db.execSQL("DROP TABLE IF EXISTS `books`");
                db.execSQL("DROP TABLE IF EXISTS `reading_sessions`");
                db.execSQL("DROP TABLE IF EXISTS `playback_settings`");
                // Reads the inherited callback list once into a local. It is null when the builder
                // was given no callbacks.
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            // Called after createAllTables on a new file, so the callbacks can write rows into
            // tables that already exist.
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            // mDatabase must be set before the invalidation tracker starts, because the tracker
            // sets up its bookkeeping on this connection. The callbacks run last and see a
            // database that is fully tracked.
            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            // Removes the triggers Room keeps for FTS tables before migrations run. None of these
            // tables is FTS, and onPostMigrate re-creates nothing.
            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            /**
             * Runs after creation and after the migrations. Each table must have exactly the columns
             * the entities declare; the first one that differs fails the open.
             */
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Each Column gives the name, the SQL type, whether it is NOT NULL, its position
                // in the primary key (0 for none) and a default. For locator, true and 1 mean it
                // must be NOT NULL and the first and only key column. Each map's capacity equals
                // its column count.
                HashMap<String, TableInfo.Column> bookmarksColumns = new HashMap<>(6);
                bookmarksColumns.put("locator", new TableInfo.Column("locator", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                bookmarksColumns.put("source_url", new TableInfo.Column("source_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                bookmarksColumns.put("publication_progress", new TableInfo.Column("publication_progress", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                bookmarksColumns.put("page_label", new TableInfo.Column("page_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                bookmarksColumns.put("preview_text", new TableInfo.Column("preview_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                bookmarksColumns.put("section_title", new TableInfo.Column("section_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                RoomOpenHelper.ValidationResult result = validate(db, "bookmarks", bookmarksColumns);
                // RoomOpenHelper throws an IllegalStateException carrying this result's message,
                // so the later tables are never checked.
                if (!result.isValid) {
                    return result;
                }

                HashMap<String, TableInfo.Column> annotationsColumns = new HashMap<>(9);
                // id is expected as INTEGER at key position 1. TableInfo does not record
                // AUTOINCREMENT, so that keyword takes no part in the check.
                annotationsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                annotationsColumns.put("locator", new TableInfo.Column("locator", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                annotationsColumns.put("default_locator_url", new TableInfo.Column("default_locator_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                annotationsColumns.put("options", new TableInfo.Column("options", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                annotationsColumns.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                annotationsColumns.put("chapter", new TableInfo.Column("chapter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                annotationsColumns.put("progress", new TableInfo.Column("progress", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                annotationsColumns.put("page_label", new TableInfo.Column("page_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                annotationsColumns.put("selected_text", new TableInfo.Column("selected_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                result = validate(db, "annotations", annotationsColumns);
                if (!result.isValid) {
                    return result;
                }

                HashMap<String, TableInfo.Column> settingsColumns = new HashMap<>(2);
                // The camelCase names of this and the following tables must match the CREATE
                // statements exactly, because column names are compared as written.
                settingsColumns.put("defaultLocator", new TableInfo.Column("defaultLocator", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                settingsColumns.put("publicationSettings", new TableInfo.Column("publicationSettings", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                result = validate(db, "settings", settingsColumns);
                if (!result.isValid) {
                    return result;
                }

                HashMap<String, TableInfo.Column> entriesColumns = new HashMap<>(8);
                entriesColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                entriesColumns.put("toPosition", new TableInfo.Column("toPosition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                entriesColumns.put("fromPosition", new TableInfo.Column("fromPosition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                entriesColumns.put("defaultLocatorUrl", new TableInfo.Column("defaultLocatorUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                entriesColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                entriesColumns.put("previewText", new TableInfo.Column("previewText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                entriesColumns.put("progress", new TableInfo.Column("progress", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                entriesColumns.put("pageLabel", new TableInfo.Column("pageLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                result = validate(db, "navigation_entries", entriesColumns);
                if (!result.isValid) {
                    return result;
                }

                // completed, starred and fileSize are INTEGER NOT NULL, and every path and URL
                // column of books is nullable.
                HashMap<String, TableInfo.Column> booksColumns = new HashMap<>(11);
                booksColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("authorName", new TableInfo.Column("authorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("starred", new TableInfo.Column("starred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("coverFileImagePath", new TableInfo.Column("coverFileImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("blurredCoverFileImagePath", new TableInfo.Column("blurredCoverFileImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("remoteUrl", new TableInfo.Column("remoteUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("catalogueEntryIdMd5", new TableInfo.Column("catalogueEntryIdMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                booksColumns.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                result = validate(db, "books", booksColumns);
                if (!result.isValid) {
                    return result;
                }

                HashMap<String, TableInfo.Column> sessionsColumns = new HashMap<>(8);
                sessionsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                sessionsColumns.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                sessionsColumns.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                sessionsColumns.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                sessionsColumns.put("progress", new TableInfo.Column("progress", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                sessionsColumns.put("currentPageLabel", new TableInfo.Column("currentPageLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                sessionsColumns.put("readingPosition", new TableInfo.Column("readingPosition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                sessionsColumns.put("chapter", new TableInfo.Column("chapter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                result = validate(db, "reading_sessions", sessionsColumns);
                if (!result.isValid) {
                    return result;
                }

                HashMap<String, TableInfo.Column> playbackColumns = new HashMap<>(6);
                playbackColumns.put("publicationId", new TableInfo.Column("publicationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                playbackColumns.put("volume", new TableInfo.Column("volume", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                playbackColumns.put("playbackRate", new TableInfo.Column("playbackRate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                playbackColumns.put("languageTag", new TableInfo.Column("languageTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                playbackColumns.put("highlightColorHex", new TableInfo.Column("highlightColorHex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                playbackColumns.put("voiceName", new TableInfo.Column("voiceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The last table's result is returned as it stands, whether valid or not.
                return validate(db, "playback_settings", playbackColumns);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);

        // config.name is the file name, and a null name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    /**
     * Compares the table as stored with the columns expected; none of the tables has a foreign key
     * or an index.
     */
    @NonNull
    private static RoomOpenHelper.ValidationResult validate(@NonNull SupportSQLiteDatabase db, @NonNull String table, @NonNull HashMap<String, TableInfo.Column> columns) {
        TableInfo expected = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo existing = TableInfo.read(db, table);
        // Equality covers the table name and the whole column map. A missing, extra, renamed or
        // retyped column therefore fails, as does a changed NOT NULL flag or key position.
        if (!expected.equals(existing)) {
            // For a wrong books table, the message starts with "books(", then the fully qualified
            // ReaderAppDatabase class name and ").", then prints both table descriptions.
            return new RoomOpenHelper.ValidationResult(false, table + "(" + ReaderAppDatabase.class.getName() + ").\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and only the seven
        // listed tables are observed. A write to any of them notifies the observers that name that
        // table.
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "bookmarks", "annotations", "settings", "navigation_entries", "books", "reading_sessions", "playback_settings");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All seven deletes commit together, or none does if one of them throws.
            super.beginTransaction();
            db.execSQL("DELETE FROM `bookmarks`");
            db.execSQL("DELETE FROM `annotations`");
            db.execSQL("DELETE FROM `settings`");
            db.execSQL("DELETE FROM `navigation_entries`");
            db.execSQL("DELETE FROM `books`");
            db.execSQL("DELETE FROM `reading_sessions`");
            db.execSQL("DELETE FROM `playback_settings`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full checkpoint copies the write-ahead log into the
            // main file, so the VACUUM that follows can shrink it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while the caller holds an
            // outer one.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * The converters are static, so none has to be provided to the builder.
     */
    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
        typeConverters.put(AnnotationDao.class, Collections.<Class<?>>emptyList());
        typeConverters.put(BookmarkDao.class, Collections.<Class<?>>emptyList());
        typeConverters.put(NavigationEntryDao.class, Collections.<Class<?>>emptyList());
        typeConverters.put(ReadingDao.class, Collections.<Class<?>>emptyList());
        typeConverters.put(SettingsDao.class, Collections.<Class<?>>emptyList());
        return typeConverters;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto migrations and no specs, so every migration has to come from the
        // builder.
        return new HashSet<>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    @NonNull
    public AnnotationDao annotationDao() {
        // Returns at once without locking when the DAO exists. The second check inside the lock
        // stops two racing first calls from building two instances.
        if (annotationDao != null) {
            return annotationDao;
        }
        synchronized (this) {
            if (annotationDao == null) {
                annotationDao = new AnnotationDaoImpl(this);
            }
            return annotationDao;
        }
    }

    @Override
    @NonNull
    public BookmarkDao bookmarkDao() {
        if (bookmarkDao != null) {
            return bookmarkDao;
        }
        synchronized (this) {
            if (bookmarkDao == null) {
                bookmarkDao = new BookmarkDaoImpl(this);
            }
            return bookmarkDao;
        }
    }

    /**
     * No caller uses this accessor; it hands out the same BookmarkDao as bookmarkDao().
     */
    @Override
    @NonNull
    public BookmarkDao viewAnnotationDao() {
        return bookmarkDao();
    }

    @Override
    @NonNull
    public NavigationEntryDao navigationEntryDao() {
        if (navigationEntryDao != null) {
            return navigationEntryDao;
        }
        synchronized (this) {
            if (navigationEntryDao == null) {
                navigationEntryDao = new NavigationEntryDaoImpl(this);
            }
            return navigationEntryDao;
        }
    }

    @Override
    @NonNull
    public ReadingDao readingDao() {
        if (readingDao != null) {
            return readingDao;
        }
        synchronized (this) {
            if (readingDao == null) {
                // The single ReadingDao instance is a BookDaoImpl.
                readingDao = new BookDaoImpl(this);
            }
            return readingDao;
        }
    }

    /**
     * Books and reading sessions share one DAO, so bookDao() and displaySettingsDao() hand out the
     * instance of readingDao().
     */
    @Override
    @NonNull
    public ReadingDao bookDao() {
        return readingDao();
    }

    @Override
    @NonNull
    public ReadingDao displaySettingsDao() {
        return readingDao();
    }

    @Override
    @NonNull
    public SettingsDao settingsDao() {
        if (settingsDao != null) {
            return settingsDao;
        }
        synchronized (this) {
            if (settingsDao == null) {
                settingsDao = new SettingsDaoImpl(this);
            }
            return settingsDao;
        }
    }

    /** Schema identity written to room_master_table at version 11. */
    private static final String IDENTITY_HASH = "a41bbfd39efeba0b4ad5a8695d03f76b";
}
